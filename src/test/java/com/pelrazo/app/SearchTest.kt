/*
 * Checks the search screen and the landscape page. A query filters stored songs by title or
 * artist, and tapping a result queues the matches and plays the tapped one. The rotation button
 * starts LandscapeWebActivity, whose HTML is read back from its WebView before and after a song
 * plays.
 */
package com.pelrazo.app

import android.content.pm.ActivityInfo
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchListsMatchesAndPlaysTheTappedOne() {
        // For the query below, song 1 matches by artist, song 3 by title and song 2 by neither.
        insertSongs(song(1, "晴天", artist = "周杰伦"), song(2, "后来", artist = "刘若英"), song(3, "周末", artist = "某人"))
        compose.onNodeWithContentDescription("搜索").performClick()
        // The search field is the only node with a set-text action.
        compose.onNode(hasSetTextAction()).performTextInput("周")
        // The home screen's gallery stays composed under the scene: the results are the clickable rows.
        fun result(title: String) = compose.onNode(hasText(title) and hasClickAction())
        compose.waitUntil(5000) { compose.onAllNodes(hasText("周末") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        result("晴天").assertExists()
        result("后来").assertDoesNotExist()

        // The results are 晴天 (id 1) and 周末 (id 3). Tapping the second leaves a queue of 2 with id
        // "3" current and playback requested.
        result("周末").performClick()
        val player = koin<Player>()
        // waitFor idles the main looper, where the player reports its changes.
        waitFor { player.mediaItemCount == 2 }
        assertEquals("3", player.currentMediaItem?.mediaId)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun rotationButtonOpensTheLandscapePageOfTheCurrentSong() {
        compose.onNodeWithContentDescription("全屏横向模式").performClick()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(LandscapeWebActivity::class.java.name, intent.component?.className)

        // Built from the captured intent before anything plays, so the page shows the no-song
        // message.
        val idle = Robolectric.buildActivity(LandscapeWebActivity::class.java, intent).setup().get()
        assertTrue(pageOf(idle).contains("当前没有播放歌曲"))

        // The angle brackets check that the page escapes the title as &lt;live&gt;.
        insertSongs(song(5, "夜曲 <live>", artist = "周杰伦"))
        compose.waitUntil(5000) { compose.onAllNodesWithText("夜曲 <live>").fetchSemanticsNodes().isNotEmpty() }
        // The clickable element is a sibling of the title text, not the text node itself.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("夜曲 <live>"))).performClick()
        val player = koin<Player>()
        waitFor { player.mediaItemCount == 1 }

        // A second instance built after playback starts reads the now-current song.
        val activity = Robolectric.buildActivity(LandscapeWebActivity::class.java, intent).setup().get()
        val page = pageOf(activity)
        assertTrue(page, page.contains("夜曲 &lt;live&gt;") && page.contains("周杰伦"))
        // Orientation is read from the manifest entry, and the window must carry FLAG_FULLSCREEN.
        assertEquals(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            activity.packageManager.getActivityInfo(activity.componentName, 0).screenOrientation,
        )
        assertNotEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun pageOf(activity: LandscapeWebActivity): String {
        // The WebView must be the first child of the content view, or the cast throws. The shadow
        // keeps the data of the last loadDataWithBaseURL call.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        return shadowOf(webView).lastLoadDataWithBaseURL.data
    }
}
