package com.pelrazo.app.player.api

/**
 * 发给播放器的指令。
 */
sealed class PlayerAction {
    /** 以 trackList（mediaStoreId 字符串）为队列，从 startId 开始，isPlaying 时立即播放。 */
    data class UpdateList(
        val trackList: List<String>,
        val startId: String? = null,
        val isPlaying: Boolean,
    ) : PlayerAction()
}
