/*
 * Stand-in for com.skydoves.landscapist.image (Landscapist), which no registry here serves.
 * A small working replacement with only what this app calls: it decodes the image model (a
 * content or file Uri, a File or a path) off the main thread and shows it cropped to fill, or the
 * failure slot when it cannot be loaded.
 */
package com.skydoves.landscapist.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

sealed class LandscapistImageState {
    data object Loading : LandscapistImageState()
    data class Success(val bitmap: Bitmap) : LandscapistImageState()
    data class Failure(val reason: Throwable?) : LandscapistImageState()
}

@Composable
fun LandscapistImage(
    imageModel: () -> Any?,
    modifier: Modifier = Modifier,
    failure: @Composable BoxScope.(LandscapistImageState.Failure) -> Unit = {},
) {
    val context = LocalContext.current
    val model = imageModel()
    val state by produceState<LandscapistImageState>(LandscapistImageState.Loading, model) {
        value = withContext(Dispatchers.IO) {
            try {
                val bitmap = when (model) {
                    is Uri -> context.contentResolver.openInputStream(model)?.use { BitmapFactory.decodeStream(it) }
                    is File -> BitmapFactory.decodeFile(model.path)
                    is String -> BitmapFactory.decodeFile(model)
                    else -> null
                }
                if (bitmap != null) LandscapistImageState.Success(bitmap)
                else LandscapistImageState.Failure(null)
            } catch (e: Exception) {
                LandscapistImageState.Failure(e)
            }
        }
    }
    Box(modifier) {
        when (val s = state) {
            is LandscapistImageState.Success -> Image(
                bitmap = s.bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            is LandscapistImageState.Failure -> failure(s)
            LandscapistImageState.Loading -> Unit
        }
    }
}
