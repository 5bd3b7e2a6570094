/*
 * Runs the crop-and-save step off the main thread and reports the result back through Compose
 * state. It reads the current crop box, displayed image size, image offset and container size, and
 * passes them with the bitmap's own pixel size to cropAndSave on the IO dispatcher. Execution then
 * returns to the caller's context to update state.
 */
package com.pelrazo.app.ui.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This must be called from a coroutine. Each state is read once, when the IO block starts, so
 * edits made after that do not change this crop.
 */
internal suspend fun cropAndSaveAndNotify(
    context: Context,
    bmp: Bitmap,
    cropBoxX: MutableFloatState,
    cropBoxY: MutableFloatState,
    cropBoxW: MutableFloatState,
    cropBoxH: MutableFloatState,
    imgDisplayW: MutableFloatState,
    imgDisplayH: MutableFloatState,
    imgOffsetX: MutableFloatState,
    imgOffsetY: MutableFloatState,
    containerW: MutableFloatState,
    containerH: MutableFloatState,
    isCropping: MutableState<Boolean>,
    onCropComplete: (String) -> Unit
) {
    val path = withContext(Dispatchers.IO) {
        // The container size is cut toward zero by toInt, so a width of 1079.6 becomes a target of
        // 1079.
        cropAndSave(
            context = context,
            bitmap = bmp,
            cropBoxX = cropBoxX.floatValue,
            cropBoxY = cropBoxY.floatValue,
            cropBoxW = cropBoxW.floatValue,
            cropBoxH = cropBoxH.floatValue,
            imgDisplayW = imgDisplayW.floatValue,
            imgDisplayH = imgDisplayH.floatValue,
            imgOffsetX = imgOffsetX.floatValue,
            imgOffsetY = imgOffsetY.floatValue,
            origBmpW = bmp.width.toFloat(),
            origBmpH = bmp.height.toFloat(),
            targetW = containerW.floatValue.toInt(),
            targetH = containerH.floatValue.toInt()
        )
    }
    // Cropping is marked finished even when no file was produced. The callback fires only when
    // cropAndSave returns a non-null path.
    isCropping.value = false
    path?.let { onCropComplete(it) }
}
