/*
 * Robolectric UI tests that launch MainActivity and drive the home screen through rail buttons,
 * menus and gestures. They check the texts shown and the HomeViewModel's current page. KoinReset
 * has order 0, so it is the outer rule and wraps the activity launch done by the compose rule.
 * Tests that insert songs wait up to five seconds for the library header before asserting.
 */
package com.pelrazo.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.pelrazo.app.ui.home.HomePage
import com.pelrazo.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun homeViewModel() = compose.activity.activityViewModel<HomeViewModel>()

    @Test
    fun railSwitchesThePageAndTheHighlight() {
        // Each rail click is checked twice: by a page title on screen and by currentPage.
        compose.rail(1).performClick()
        compose.onNodeWithText("还没有歌单").assertExists()
        assertEquals(HomePage.Playlist, homeViewModel().currentPage.value)
        compose.rail(2).performClick()
        compose.onNodeWithText("外观与显示").assertExists()
        assertEquals(HomePage.Settings, homeViewModel().currentPage.value)
        compose.rail(0).performClick()
        compose.onNodeWithText("发现").assertExists()
        assertEquals(HomePage.Home, homeViewModel().currentPage.value)
    }

    @Test
    fun addMenuOpensThePlaylistCreatorAndTheScanner() {
        // Rail index 3 opens the add menu rather than a page.
        compose.rail(3).performClick()
        compose.onNodeWithText("新建歌单").performClick()
        compose.onNodeWithText("歌单名称").assertExists()
        // Back closes the playlist creator before the menu is opened again.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        compose.rail(3).performClick()
        compose.onNodeWithText("扫描本地音乐").performClick()
        compose.onNodeWithText("扫描音乐").assertExists()
    }

    @Test
    fun finderShowsTheLibraryOrTheImportButton() {
        // With no songs, the clickable node beside the import text opens the scanner.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("导入本地歌曲"))).performClick()
        compose.onNodeWithText("扫描音乐").assertExists()
        compose.activity.onBackPressedDispatcher.onBackPressed()

        // The ignored song is left out, so the count line reads 2 songs with 1 liked, and only the
        // two visible titles are checked.
        insertSongs(song(1, "晴天", like = true), song(2, "稻香"), song(3, "隐藏", ignore = true))
        // Waiting for the library header makes sure the inserted rows have reached the UI.
        compose.waitUntil(5000) { compose.onAllNodesWithText("我的歌曲").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("常听 2 首 · 喜欢 1 首 · 歌单 0 个").assertExists()
        compose.onNodeWithText("2 首").assertExists()
        compose.onNodeWithText("晴天").assertExists()
        compose.onNodeWithText("稻香").assertExists()
        compose.onNodeWithText("导入本地歌曲").assertDoesNotExist()
    }

    @Test
    fun finderListFollowsAnOverscrollDragWithResistanceAndSpringsBack() {
        insertSongs(song(1, "晴天"))
        compose.waitUntil(5000) { compose.onAllNodesWithText("我的歌曲").fetchSemanticsNodes().isNotEmpty() }
        val title = compose.onNodeWithText("我的歌曲")
        val top = title.getUnclippedBoundsInRoot().top
        // Stopping auto-advance freezes animations, so the offset can be read mid-drag after
        // exactly one frame.
        compose.mainClock.autoAdvance = false
        title.performTouchInput { down(center); moveBy(Offset(0f, 300f)) }
        compose.mainClock.advanceTimeByFrame()
        val pulled = title.getUnclippedBoundsInRoot().top - top
        // The range is loose, so the check does not depend on an exact resistance result.
        assertTrue("pulled $pulled", pulled > 20.dp && pulled < 200.dp)

        // Lifting the finger ends the drag. With the clock running again, waitForIdle lets the
        // spring settle.
        title.performTouchInput { up() }
        compose.mainClock.autoAdvance = true
        compose.waitForIdle()
        // A half-pixel tolerance allows for rounding of the shift.
        assertEquals(top.value, title.getUnclippedBoundsInRoot().top.value, 0.5f)
    }
}
