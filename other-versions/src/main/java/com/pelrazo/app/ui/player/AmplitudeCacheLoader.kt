/*
 * Loads amplitude data for the current media item in a coroutine, then stores it both in a cache
 * shared with the caller and in a Compose state for display.
 */
package com.pelrazo.app.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import com.linc.amplituda.Amplituda
import com.pelrazo.app.feature.library.domain.SongUseCases

private class AmplitudeCacheLoader(
    private val currentMediaItem: () -> MediaItem?,
    private val amplituda: Amplituda,
    private val songUseCases: SongUseCases,
    private val amplitudeCache: MutableMap<String, List<Int>>,
    private val mediaId: String,
    private val ampState: MutableState<List<Int>>
) {
    suspend fun run() {
        val mediaItem = currentMediaItem()
        val amplitude = loadAmplitudeData(mediaItem, amplituda, songUseCases)

        // 缓存达到 3 条时移除最早加入的一条
        if (amplitudeCache.size >= 3) {
            amplitudeCache.remove(amplitudeCache.keys.first())
        }
        // The result is stored under the mediaId given at construction, not under an ID read from
        // the fetched item.
        amplitudeCache[mediaId] = amplitude
        ampState.value = amplitude
    }
}
