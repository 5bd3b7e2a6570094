/*
 * Holds home-screen state: the selected page in a MutableStateFlow, and song and playlist lists
 * turned into StateFlows through one shared helper that starts each list empty. playlistsWithCover
 * switches to a fresh combine of per-playlist cover flows each time the playlist list changes,
 * keeping playlist order. It maps an empty list to flowOf(emptyList()) because combining zero
 * flows would emit nothing.
 */
package com.pelrazo.app.ui.home

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.feature.library.domain.PlaylistUseCases
import com.pelrazo.app.feature.library.domain.SongUseCases
import com.pelrazo.app.storage.impl.entity.PlaylistEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** 首页的页面（侧边导航栏切换） */
enum class HomePage { Home, Playlist, Settings }

/** 首页列表的滚动连接，默认不处理滚动 */
val LocalBottomBarScrollConnection = staticCompositionLocalOf<NestedScrollConnection> { object : NestedScrollConnection {} }

class HomeViewModel(
    songUseCases: SongUseCases,
    playlistUseCases: PlaylistUseCases,
) : ViewModel() {
    /**
     * Starts on Home; navigateToPage is the only writer.
     */
    private val _currentPage = MutableStateFlow(HomePage.Home)
    val currentPage: StateFlow<HomePage> = _currentPage.asStateFlow()

    fun navigateToPage(page: HomePage) {
        _currentPage.value = page
    }

    /** 常听：库中未被忽略的歌曲 */
    val frequentSongs: StateFlow<List<Song>> = songUseCases.songsNotIgnored.state(emptyList())

    /** 喜欢的歌曲 */
    val favoriteSongs: StateFlow<List<Song>> = songUseCases.likedSongs.state(emptyList())

    val playlists: StateFlow<List<PlaylistEntity>> = playlistUseCases.playlists.state(emptyList())

    /** 歌单及其封面专辑 id（最多四个） */
    @OptIn(ExperimentalCoroutinesApi::class)
    val playlistsWithCover: StateFlow<List<Pair<PlaylistEntity, List<Long>>>> = playlistUseCases.playlists
        .flatMapLatest { list ->
            if (list.isEmpty()) flowOf(emptyList())
            else combine(list.map { p -> playlistUseCases.coverAlbumIds(p.playlistId ?: 0L).map { p to it } }) { it.toList() }
        }.state(emptyList())

    val allSongs: StateFlow<List<Song>> = songUseCases.allSongs.state(emptyList())

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 s after the last collector leaves, so
     * a short gap between collectors does not restart the queries; initial is shown until the
     * first emission.
     */
    private fun <T> Flow<T>.state(initial: T): StateFlow<T> =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initial)
}
