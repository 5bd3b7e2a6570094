/*
 * Robolectric tests that insert songs, start playback from the gallery or from an album detail
 * view model, and then read the Player from Koin to check its queue, current item and
 * playWhenReady. queue() lists media ids in order, and these are expected to equal the inserted
 * song ids as strings. Playback commands finish asynchronously, so the tests wait for the player
 * state.
 */
package com.pelrazo.app

import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.pelrazo.app.ui.albumdetail.AlbumDetailViewModel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun Player.queue() = (0 until mediaItemCount).map { getMediaItemAt(it).mediaId }

    @Test
    fun galleryTapPlaysTheLibraryFromTheTappedSong() {
        insertSongs(song(11, "晴天"), song(12, "稻香"), song(13, "七里香"))
        compose.waitUntil(5000) { compose.onAllNodesWithText("稻香").fetchSemanticsNodes().isNotEmpty() }
        // Tapping the clickable node beside a title queues the whole library in order and starts
        // at the tapped song.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("稻香"))).performClick()

        val player = koin<Player>()
        waitFor { player.mediaItemCount == 3 }
        assertEquals(listOf("11", "12", "13"), player.queue())
        assertEquals("12", player.currentMediaItem?.mediaId)
        assertEquals("稻香", player.currentMediaItem?.mediaMetadata?.title)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun albumDetailPlaysTheAlbum() {
        insertSongs(song(21, "A", albumId = 7), song(22, "B", albumId = 8), song(23, "C", albumId = 7))
        val player = koin<Player>()
        // Each view model is fetched from Koin with the album id as a parameter. A collector is
        // launched on songs so that its value fills in.
        fun album(id: String) = GlobalContext.get().get<AlbumDetailViewModel> { parametersOf(id) }
            .also { vm -> vm.viewModelScope.launch { vm.songs.collect {} } }

        // Album 99 has no songs. It is used to check that playAll on an empty album leaves the
        // player as it was.
        val empty = album("99")
        val album = album("7")
        waitFor { album.songs.value.size == 2 }
        // Playing the second album song queues only album 7's songs, in insertion order, and
        // starts at 23.
        album.playSongInList(album.songs.value[1])
        waitFor { player.mediaItemCount == 2 }
        assertEquals(listOf("21", "23"), player.queue())
        assertEquals("23", player.currentMediaItem?.mediaId)
        assertTrue(player.playWhenReady)

        empty.playAll()
        // Idling the main looper runs any posted work before the test checks that the current item
        // is unchanged.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("23", player.currentMediaItem?.mediaId)

        // playAll restarts from the first album song, 21, with the same two-item queue.
        album.playAll()
        waitFor { player.currentMediaItem?.mediaId == "21" }
        assertEquals(listOf("21", "23"), player.queue())
    }
}
