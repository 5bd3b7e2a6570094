/*
 * Publishes one album's songs as a StateFlow and turns them into player queue updates. The flow
 * starts empty, runs only while collected and stops 5 seconds after the last collector leaves.
 * Both play methods read its current value and send an UpdateList of media store ids from
 * viewModelScope.
 */
package com.pelrazo.app.ui.albumdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.feature.library.domain.AlbumUseCases
import com.pelrazo.app.feature.player.domain.PlayerUseCases
import com.pelrazo.app.player.api.PlayerAction
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AlbumDetailViewModel(
    private val albumId: String,
    private val albumRepository: AlbumUseCases,
    private val player: PlayerUseCases
) : ViewModel() {

    // 订阅指定专辑下的歌曲列表，作为详情页列表与播放队列来源
    val songs: StateFlow<List<Song>> = albumRepository.getAlbumSongsFlow(albumId).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    /** 播放整张专辑，以专辑歌曲作为播放队列 */
    fun playAll() {
        // Read before launching, so the queue matches what was shown at call time; with no
        // collector the value stays empty and nothing plays.
        val currentList = songs.value
        if (currentList.isEmpty()) return

        viewModelScope.launch {
            player.doAction(PlayerAction.UpdateList(
                trackList = currentList.map { it.mediaStoreId.toString() },
                isPlaying = true
            ))
        }
    }

    /** 播放指定歌曲，并把整张专辑作为播放队列 */
    fun playSongInList(song: Song) {
        // Unlike playAll there is no empty check, so an empty queue is still sent, with startId
        // naming the chosen song.
        val currentList = songs.value
        viewModelScope.launch {
            player.doAction(PlayerAction.UpdateList(
                trackList = currentList.map { it.mediaStoreId.toString() },
                startId = song.mediaStoreId.toString(),
                isPlaying = true
            ))
        }
    }
}
