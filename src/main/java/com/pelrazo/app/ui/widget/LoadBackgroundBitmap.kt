/*
 * Decodes an image from a content Uri into Compose state in two passes. A bounds-only decode reads
 * the pixel size, then a power-of-two sample size is chosen. A second stream is then decoded with
 * that sample size. Any exception or null result sets loadError.
 */
package com.pelrazo.app.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState

internal fun loadBackgroundBitmap(
    context: Context,
    imageUri: Uri,
    originalBitmap: MutableState<Bitmap?>,
    loadError: MutableState<Boolean>
) {
    try {
        val stream = context.contentResolver.openInputStream(imageUri)
        // A null stream leaves both states unchanged and flags no error.
        if (stream != null) {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
            // allocates no pixels. It consumes the stream, so a fresh stream is opened for the
            // real decode.
            BitmapFactory.decodeStream(stream, null, options)
            stream.close()

            // Halve the sample size until the longer side fits within maxSize
            val maxSize = 4096
            var sampleSize = 1
            val width = options.outWidth
            val height = options.outHeight
            // Integer division drives the loop. For 10000x6000, 10000/1 and 10000/2 both exceed
            // 4096, so the sample size becomes 4 (2500). If outWidth and outHeight are -1, the
            // sample size stays 1.
            while (maxOf(width, height) / sampleSize > maxSize) {
                sampleSize *= 2
            }

            val stream2 = context.contentResolver.openInputStream(imageUri)
            val options2 = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
            }
            originalBitmap.value = BitmapFactory.decodeStream(stream2, null, options2)
            stream2?.close()
            // decodeStream returns null for a file that is not an image, which counts as a failure.
            if (originalBitmap.value == null) loadError.value = true
        }
    } catch (e: Exception) {
        Log.e("CropBackgroundDialog", "加载图片失败", e)
        loadError.value = true
    }
}
