/*
 * Drives the local-music scanner dialog through its UI. Each test writes placeholder files under
 * external storage, opens the dialog from the side rail, and then checks the result of a full
 * scan, a picked folder, a cancel or a missing permission. Imports are checked against SongDao
 * through Koin.
 */
package com.pelrazo.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pelrazo.app.storage.impl.dao.SongDao
import com.pelrazo.app.ui.settings.MediaLibrarySourceViewModel
import com.pelrazo.app.ui.settings.ScanState
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    /**
     * Order 0 makes KoinReset the outer rule, so the external volume is registered before the
     * activity launches and Koin is stopped only after the activity is torn down.
     */
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Creates missing parent folders and writes 16 zero bytes. Only the path and extension differ
     * between files, and the scan lists the audio files and skips notes.txt.
     */
    private fun file(path: String) =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }

    /**
     * The permission is granted before the dialog opens; with granted = false nothing grants it.
     * Rail index 3 is the "+" button.
     */
    private fun openScanner(granted: Boolean = true) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        compose.rail(3).performClick()
        compose.onNodeWithText("扫描本地音乐").performClick()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun fullScanPreviewsSelectsAndImports() {
        file("Music/a.mp3"); file("Music/b.flac"); file("Download/c.wav"); file("Music/notes.txt")
        openScanner()
        compose.onNodeWithText("全盘扫描").performClick()
        waitForText("共 3 首，选中 3 首")
        compose.onNodeWithText("取消全选").performClick()
        compose.onNodeWithText("共 3 首，选中 0 首").assertExists()
        compose.onNodeWithText("全选").performClick()
        // After selecting all, tapping c.wav unticks it, so 3 - 1 = 2 stay selected.
        compose.onNodeWithText("c.wav").performClick()
        compose.onNodeWithText("共 3 首，选中 2 首").assertExists()

        compose.onNodeWithText("导入选中（2）").performClick()
        waitForText("导入完成：新增 2 首，更新 0 首")
        val songs = io { koin<SongDao>().getAllSongs().first() }
        assertEquals(setOf("a", "b"), songs.map { it.displayName }.toSet())

        // The second scan starts with all three selected. a and b are already stored, so the
        // import reports 1 new and 2 updated, and the table ends with 3 rows, not 5.
        compose.onNodeWithText("重置状态").performClick()
        compose.onNodeWithText("全盘扫描").performClick()
        waitForText("导入选中（3）")
        compose.onNodeWithText("导入选中（3）").performClick()
        waitForText("导入完成：新增 1 首，更新 2 首")
        assertEquals(3, io { koin<SongDao>().getAllSongs().first() }.size)
    }

    @Test
    fun pickedFolderIsTheOnlyOneScanned() {
        file("Music/Sub/x.mp3"); file("Music/y.mp3")
        openScanner()
        compose.onNodeWithText("指定目录").performClick()
        // The folder button starts a picker for result. The test answers it directly with a tree
        // URI for Music/Sub on the primary volume.
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music/Sub")
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        // Only x.mp3 inside Sub is listed; y.mp3 sits in the parent Music folder.
        waitForText("共 1 首，选中 1 首")
        compose.onNodeWithText("x.mp3").assertExists()
        compose.onNodeWithText("y.mp3").assertDoesNotExist()
    }

    @Test
    fun cancelStopsTheScan() {
        repeat(300) { file("Music/$it.mp3") }
        openScanner()
        // Taken from the activity's own store, this is the instance the dialog observes, so the
        // calls below act like button presses.
        val viewModel = compose.activity.activityViewModel<MediaLibrarySourceViewModel>()
        viewModel.startFullScan()
        viewModel.cancelScan()
        // The sleep gives the background scan time to see the cancel. Idling the main looper then
        // delivers the state updates posted there before scanState is read.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ScanState.Idle, viewModel.scanState.value)
        compose.onNodeWithText("全盘扫描").assertExists()
    }

    @Test
    fun withoutTheAudioPermissionTheHintShowsAndScanningIsOff() {
        openScanner(granted = false)
        compose.onNodeWithText("需要音频访问权限").assertExists()
        compose.onNodeWithText("全盘扫描").assertIsNotEnabled()
        compose.onNodeWithText("指定目录").assertIsNotEnabled()
    }
}
