/*
 * Covers the home background picture. A PNG is handed back to the Settings image picker and
 * confirmed in the crop dialog, then stored as a screen-sized JPEG, shown behind the Finder page
 * and cleared. Cancelling and an unreadable file are checked too. Native graphics mode lets
 * bitmaps compress, decode and capture real pixels.
 */
package com.pelrazo.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.pelrazo.app.ui.settings.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule(order = 0) val koinReset = KoinReset()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Resolved anew on each call from the activity's store, so it is the instance the Settings
     * screen uses.
     */
    private fun settings() = compose.activity.activityViewModel<SettingsViewModel>()

    /** A red PNG the system picker hands back. */
    private fun redPng(): Uri {
        val file = File(compose.activity.cacheDir, "picked.png")
        // A 600 by 900 solid red bitmap, saved as a PNG in the cache folder and returned as a file
        // URI.
        val bitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Opens Settings (rail index 2) and checks that the picker asks for any image via
     * ACTION_GET_CONTENT. It then answers with [uri] as if the user had chosen it.
     */
    private fun pick(uri: Uri) {
        compose.rail(2).performClick()
        compose.onNodeWithText("选择图片").performClick()
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun croppedImageBecomesTheHomeBackgroundAndClearRemovesIt() {
        pick(redPng())
        // Waits for the confirm button to become enabled before clicking it.
        compose.waitUntil(5000) { compose.onAllNodes(hasText("确认裁剪") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("确认裁剪").performClick()
        // Mode 1 marks an image background; 0, checked after clearing and cancelling, marks none.
        compose.waitUntil(5000) { settings().backgroundMode.value == 1 }

        // inJustDecodeBounds reads only the header, giving type and size without decoding pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        File(settings().backgroundImagePath.value!!).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        val screen = compose.activity.resources.displayMetrics
        assertEquals("image/jpeg", options.outMimeType)
        // The 600 by 900 source is saved at exactly the display's pixel size.
        assertEquals(screen.widthPixels to screen.heightPixels, options.outWidth to options.outHeight)

        // The transparent Finder page shows the picture behind it.
        compose.rail(0).performClick()
        // Samples the pixel 10 px in from the bottom-right corner. The loose red and green bounds
        // allow for JPEG loss and anything drawn over the picture.
        fun corner() = compose.onRoot().captureToImage().asAndroidBitmap().let { it.getPixel(it.width - 10, it.height - 10) }
        compose.waitUntil(5000) { corner().let { Color.red(it) > 200 && Color.green(it) < 60 } }

        compose.rail(2).performClick()
        compose.onNodeWithText("清除").performClick()
        // Clearing takes effect at once: these asserts run without waiting.
        assertEquals(0, settings().backgroundMode.value)
        assertNull(settings().backgroundImagePath.value)
    }

    @Test
    fun cancelLeavesTheSettingsAsTheyWere() {
        pick(redPng())
        compose.onNodeWithText("取消").performClick()
        compose.onNodeWithText("裁剪背景").assertDoesNotExist()
        assertEquals(0, settings().backgroundMode.value)
    }

    @Test
    fun unreadableImageShowsTheFailure() {
        // No file is ever written at this path, so loading fails and the failure text appears.
        pick(Uri.fromFile(File(compose.activity.cacheDir, "missing.png")))
        compose.waitUntil(5000) { compose.onAllNodesWithText("图片加载失败").fetchSemanticsNodes().isNotEmpty() }
    }
}
