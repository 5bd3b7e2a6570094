package com.pelrazo.app.ui.player

/**
 * Value holder only; nothing here checks the three fields against each other.
 */
data class AudioQualityInfo(
    val sampleRate: Int, // 采样率
    val bitRate: Int, // 比特率
    val isLossless: Boolean // 是否无损
)
