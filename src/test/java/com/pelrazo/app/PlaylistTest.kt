/*
 * Robolectric tests for creating playlists, both through the rail menu dialog and directly through
 * CurrentPlaylistPanelViewModel. Results are checked in the UI and through PlaylistDao.
 * openCreator opens the add menu, picks the new-playlist entry and types the given name into the
 * text field.
 */
package com.pelrazo.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.pelrazo.app.storage.impl.dao.PlaylistDao
import com.pelrazo.app.ui.player.CurrentPlaylistPanelViewModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun openCreator(name: String) {
        compose.rail(3).performClick()
        compose.onNodeWithText("新建歌单").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(name)
    }

    @Test
    fun createFromTheRailMenuAndSeeItOnThePlaylistPage() {
        // Spaces around the name are expected to be trimmed, since the page later matches the bare
        // name.
        openCreator("  夜跑  ")
        compose.onNodeWithText("创建").performClick()
        // The dialog counts as closed once its name label is gone.
        compose.waitUntil(5000) { compose.onAllNodesWithText("歌单名称").fetchSemanticsNodes().isEmpty() }
        compose.rail(1).performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("夜跑").fetchSemanticsNodes().isNotEmpty() }
        // A new playlist starts with no songs.
        compose.onNodeWithText("0 首").assertExists()
    }

    @Test
    fun blankNameCreatesNothing() {
        openCreator("   ")
        // A blank name leaves the create button disabled, and clicking it anyway adds no row.
        compose.onNodeWithText("创建").assertIsNotEnabled().performClick()
        assertEquals(0, io { koin<PlaylistDao>().getAllPlaylist().first().size })
    }

    @Test
    fun createPlaylistWithMediaIds() {
        insertSongs(song(1, "A"), song(2, "B"), song(3, "C"))
        val vm = koin<CurrentPlaylistPanelViewModel>()
        val results = mutableListOf<Boolean>()
        // The id "x" is not a number and is dropped. The remaining ids keep their given order, 3
        // then 1.
        vm.createPlaylistWithMediaIds("跑步", listOf("3", "x", "1")) { results += it }
        // Waiting here keeps the first result at the front of the list. The three later calls all
        // expect false, so their order does not matter.
        waitFor { results.isNotEmpty() }
        vm.createPlaylistWithMediaIds(" ", listOf("1")) { results += it }
        vm.createPlaylistWithMediaIds("空", emptyList()) { results += it }
        vm.createPlaylistWithMediaIds("字母", listOf("a", "b")) { results += it }
        waitFor { results.size == 4 }
        // A blank name, an empty id list and ids that are not numbers each fail, and none of them
        // creates a playlist.
        assertEquals(listOf(true, false, false, false), results)

        val dao = koin<PlaylistDao>()
        val playlists = io { dao.getAllPlaylist().first() }
        assertEquals(listOf("跑步"), playlists.map { it.playlistName })
        assertEquals(listOf(3L, 1L), io { dao.getMediaIdsByPlaylistId(playlists[0].playlistId!!) })
    }
}
