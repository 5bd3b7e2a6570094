/*
 * Shows a full-screen dialog that loads an image from a content Uri, fits it to the screen and
 * lets the user move and resize a crop box over it. CropBackgroundDialog holds all geometry as
 * float states in container pixels: the fitted image rectangle (size plus centring offset) and the
 * crop box. CropBoxOverlay draws that geometry, picks a gesture kind once per drag with
 * hitTestEdge, and reports each move back through onDrag or onResize. The dialog clamps those
 * moves so the box stays inside the displayed image. cropAndSave maps a box from screen pixels
 * back to bitmap pixels, crops, scales and writes a JPEG, returning its path or null; the image
 * must be decoded and the container measured before the box gets its first size.
 */
package com.pelrazo.app.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

// 拖动手势状态：按下时命中的边/角与上一次触点位置
var lastStartX = 0f
var lastStartY = 0f
/**
 * Chosen once when a drag starts and kept for the whole gesture: None makes moves do nothing,
 * Inside moves the box, any other value resizes.
 */
var lastEdge = CropEdge.None

/**
 * 背景图片裁剪弹窗
 * 显示原图全幅 + 可拖动调整的裁剪方框，确认后输出裁剪后的文件路径
 */
@Composable
fun CropBackgroundDialog(
    uri: Uri,
    onResult: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Tied to this composition, so a launched save is cancelled if the dialog leaves composition.
    val scope = rememberCoroutineScope()

    var originalBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var loadError by remember { mutableStateOf(false) }
    // Kept as a State object besides the delegated var so the object itself can be handed to the
    // save coroutine, which can then change the flag after the click handler has returned.
    val croppingState = remember { mutableStateOf(false) }
    var cropping by croppingState

    // All values are pixels from the Box's top-left corner; zero means not yet measured or
    // computed, and the crop box uses a zero width as its "not yet placed" marker.
    val containerW = remember { mutableFloatStateOf(0f) }
    val containerH = remember { mutableFloatStateOf(0f) }
    val imgDisplayW = remember { mutableFloatStateOf(0f) }
    val imgDisplayH = remember { mutableFloatStateOf(0f) }
    val imgOffsetX = remember { mutableFloatStateOf(0f) }
    val imgOffsetY = remember { mutableFloatStateOf(0f) }
    val cropBoxX = remember { mutableFloatStateOf(0f) }
    val cropBoxY = remember { mutableFloatStateOf(0f) }
    val cropBoxW = remember { mutableFloatStateOf(0f) }
    val cropBoxH = remember { mutableFloatStateOf(0f) }

    // 加载图片
    LaunchedEffect(uri) {
        withContext(Dispatchers.IO) {
            try {
                // The first pass reads only the header dimensions and allocates no pixels, so the
                // sample size can be chosen before the real decode.
                val opts1 = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                val boundsRead = context.contentResolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, opts1)
                    true
                }
                // Null means openInputStream returned null; when the stream opened, the block
                // returns true even if the header could not be parsed.
                if (boundsRead == null) {
                    loadError = true
                    return@withContext
                }
                // The longer side is divided by 2048 with integer division: 5000x3000 gives 2,
                // halving each side, while a longer side under 4096 gives 0 or 1 and ends as 1. An
                // unread header leaves outWidth and outHeight at -1, which also ends as 1.
                val sampleSize = maxOf(Math.max(opts1.outWidth, opts1.outHeight) / 2048, 1)
                val opts2 = BitmapFactory.Options().apply { inSampleSize = sampleSize.coerceAtLeast(1) }
                // A second stream is needed because the bounds pass consumed and closed the first
                // one.
                context.contentResolver.openInputStream(uri)?.use {
                    val bmp = BitmapFactory.decodeStream(it, null, opts2)
                    if (bmp != null) {
                        originalBitmap = bmp
                    } else {
                        loadError = true
                    }
                } ?: run { loadError = true }
            } catch (e: Exception) { loadError = true }
        }
    }

    // 计算显示矩阵和裁剪方框尺寸
    LaunchedEffect(originalBitmap, containerW.floatValue, containerH.floatValue) {
        // Runs again when the bitmap arrives or the container is remeasured, and does nothing
        // until both exist.
        val bmp = originalBitmap ?: return@LaunchedEffect
        if (containerW.floatValue <= 0 || containerH.floatValue <= 0) return@LaunchedEffect
        val bw = bmp.width.toFloat()
        val bh = bmp.height.toFloat()
        if (bw <= 0 || bh <= 0) return@LaunchedEffect

        // Same uniform fit that ContentScale.Fit applies to the Image: a 2000x1500 bitmap in a
        // 1000x2000 container gets scale 0.5, shows as 1000x750 and is offset 625 px from the top.
        val scale = min(containerW.floatValue / bw, containerH.floatValue / bh)
        imgDisplayW.floatValue = bw * scale
        imgDisplayH.floatValue = bh * scale
        imgOffsetX.floatValue = (containerW.floatValue - imgDisplayW.floatValue) / 2f
        imgOffsetY.floatValue = (containerH.floatValue - imgDisplayH.floatValue) / 2f

        // 初始裁剪框：与容器宽高比一致，居中于图片
        if (cropBoxW.floatValue == 0f) {
            val aspect = containerW.floatValue / containerH.floatValue
            // A 1080x2400 container (aspect 0.45) with an image shown at 1080x810 takes this
            // branch: the box is 810 high and 364.5 wide, then centred on the image.
            if (imgDisplayW.floatValue / imgDisplayH.floatValue > aspect) {
                cropBoxH.floatValue = imgDisplayH.floatValue
                cropBoxW.floatValue = imgDisplayH.floatValue * aspect
            } else {
                cropBoxW.floatValue = imgDisplayW.floatValue
                cropBoxH.floatValue = imgDisplayW.floatValue / aspect
            }
            cropBoxX.floatValue = imgOffsetX.floatValue + (imgDisplayW.floatValue - cropBoxW.floatValue) / 2f
            cropBoxY.floatValue = imgOffsetY.floatValue + (imgDisplayH.floatValue - cropBoxH.floatValue) / 2f
        }
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        // onSizeChanged reports whole pixels, which feed the geometry effect above; the Image
        // below uses fillMaxSize with Fit, so its drawn pixels line up with the computed image
        // rectangle.
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black)
                .onSizeChanged {
                    containerW.floatValue = it.width.toFloat()
                    containerH.floatValue = it.height.toFloat()
                }
        ) {
            // ── 原图显示 ──
            originalBitmap?.let { bmp ->
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }

            // ── 裁剪框覆盖层 ──
            CropBoxOverlay(
                containerW = containerW.floatValue,
                containerH = containerH.floatValue,
                cropX = cropBoxX.floatValue,
                cropY = cropBoxY.floatValue,
                cropW = cropBoxW.floatValue,
                cropH = cropBoxH.floatValue,
                imgDisplayW = imgDisplayW.floatValue,
                imgDisplayH = imgDisplayH.floatValue,
                imgOffsetX = imgOffsetX.floatValue,
                imgOffsetY = imgOffsetY.floatValue,
                onDrag = { dx, dy ->
                    val ox = imgOffsetX.floatValue
                    val oy = imgOffsetY.floatValue
                    val maxX = ox + imgDisplayW.floatValue - cropBoxW.floatValue
                    val maxY = oy + imgDisplayH.floatValue - cropBoxH.floatValue
                    cropBoxX.floatValue = safeCoerceIn(cropBoxX.floatValue + dx, ox, maxX)
                    cropBoxY.floatValue = safeCoerceIn(cropBoxY.floatValue + dy, oy, maxY)
                },
                onResize = { edge, dx, dy ->
                    val ox = imgOffsetX.floatValue
                    val oy = imgOffsetY.floatValue
                    val maxX = ox + imgDisplayW.floatValue
                    val maxY = oy + imgDisplayH.floatValue
                    val minSize = 100f

                    when (edge) {
                        // The left edge may move between the image's left side and minSize short
                        // of the right edge. With x 200, width 300, image left 100 and dx -150,
                        // newX clamps to 100 and the width becomes 400.
                        CropEdge.Left -> {
                            val newX = (cropBoxX.floatValue + dx)
                                .coerceIn(ox, cropBoxX.floatValue + cropBoxW.floatValue - minSize)
                            // Width changes by exactly the distance the left edge moved, so the
                            // right edge stays in place.
                            cropBoxW.floatValue += (cropBoxX.floatValue - newX)
                            cropBoxX.floatValue = newX
                        }
                        // Works on the right edge position, clamped between left plus minSize and
                        // the image's right side, then converts back to a width.
                        CropEdge.Right ->
                            cropBoxW.floatValue = (cropBoxX.floatValue + cropBoxW.floatValue + dx)
                                .coerceIn(cropBoxX.floatValue + minSize, maxX) - cropBoxX.floatValue
                        // Same rule as Left on the vertical axis, keeping the bottom edge fixed.
                        CropEdge.Top -> {
                            val newY = (cropBoxY.floatValue + dy)
                                .coerceIn(oy, cropBoxY.floatValue + cropBoxH.floatValue - minSize)
                            cropBoxH.floatValue += (cropBoxY.floatValue - newY)
                            cropBoxY.floatValue = newY
                        }
                        // Mirror of Right on the vertical axis: the bottom edge is clamped, then
                        // turned back into a height.
                        CropEdge.Bottom ->
                            cropBoxH.floatValue = (cropBoxY.floatValue + cropBoxH.floatValue + dy)
                                .coerceIn(cropBoxY.floatValue + minSize, maxY) - cropBoxY.floatValue
                        // Both new edges are computed from the old box before any state is
                        // written, so each clamp sees consistent values.
                        CropEdge.TopLeft -> {
                            val newX = (cropBoxX.floatValue + dx)
                                .coerceIn(ox, cropBoxX.floatValue + cropBoxW.floatValue - minSize)
                            val newY = (cropBoxY.floatValue + dy)
                                .coerceIn(oy, cropBoxY.floatValue + cropBoxH.floatValue - minSize)
                            cropBoxW.floatValue += (cropBoxX.floatValue - newX)
                            cropBoxH.floatValue += (cropBoxY.floatValue - newY)
                            cropBoxX.floatValue = newX
                            cropBoxY.floatValue = newY
                        }
                        CropEdge.TopRight -> {
                            val newY = (cropBoxY.floatValue + dy)
                                .coerceIn(oy, cropBoxY.floatValue + cropBoxH.floatValue - minSize)
                            val newRight = (cropBoxX.floatValue + cropBoxW.floatValue + dx)
                                .coerceIn(cropBoxX.floatValue + minSize, maxX)
                            // Height must change before cropBoxY is overwritten, because the
                            // change is the old top minus the new top.
                            cropBoxH.floatValue += (cropBoxY.floatValue - newY)
                            cropBoxW.floatValue = newRight - cropBoxX.floatValue
                            cropBoxY.floatValue = newY
                        }
                        CropEdge.BottomLeft -> {
                            val newX = (cropBoxX.floatValue + dx)
                                .coerceIn(ox, cropBoxX.floatValue + cropBoxW.floatValue - minSize)
                            val newBottom = (cropBoxY.floatValue + cropBoxH.floatValue + dy)
                                .coerceIn(cropBoxY.floatValue + minSize, maxY)
                            // Width is adjusted from the old X before X is replaced, for the same
                            // reason as the height in TopRight.
                            cropBoxW.floatValue += (cropBoxX.floatValue - newX)
                            cropBoxH.floatValue = newBottom - cropBoxY.floatValue
                            cropBoxX.floatValue = newX
                        }
                        // Only the far edges move here, so the box origin stays the same and just
                        // the size changes.
                        CropEdge.BottomRight -> {
                            val newRight = (cropBoxX.floatValue + cropBoxW.floatValue + dx)
                                .coerceIn(cropBoxX.floatValue + minSize, maxX)
                            val newBottom = (cropBoxY.floatValue + cropBoxH.floatValue + dy)
                                .coerceIn(cropBoxY.floatValue + minSize, maxY)
                            cropBoxW.floatValue = newRight - cropBoxX.floatValue
                            cropBoxH.floatValue = newBottom - cropBoxY.floatValue
                        }
                        else -> {}
                    }
                }
            )

            // ── 顶部标题栏 ──
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Closing from the title bar goes through the same onDismiss as the cancel button
                // and the back press.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
                }
                Text(
                    "裁剪背景",
                    modifier = Modifier.padding(start = 8.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium
                )
            }

            // ── 底部工具栏 ──
            Column(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.7f)).padding(16.dp),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "拖动方框调整裁剪位置",
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top) {
                    // Both buttons take weight 1f, so they split the row evenly after the 12 dp
                    // gap.
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f).height(48.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)) { Text("取消") }
                    Button(
                        onClick = {
                            val bmp = originalBitmap
                            if (bmp != null && containerW.floatValue > 0 && containerH.floatValue > 0 && !cropping) {
                                // Set synchronously before launching, so a second tap before
                                // recomposition finds the flag set and starts nothing.
                                cropping = true
                                scope.launch {
                                    // The crop runs on the IO dispatcher. The flag is reset before
                                    // onResult is called, so a null result leaves the dialog usable
                                    // for another try.
                                    cropAndSaveAndNotify(
                                        context, bmp, cropBoxX, cropBoxY, cropBoxW, cropBoxH,
                                        imgDisplayW, imgDisplayH, imgOffsetX, imgOffsetY,
                                        containerW, containerH, croppingState, onResult
                                    )
                                }
                            }
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = originalBitmap != null && !cropping
                    ) {
                        // The label switches to its in-progress text while the flag is set, and
                        // the button is disabled at the same time.
                        Icon(Icons.Default.Check, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(if (cropping) "裁剪中..." else "确认裁剪")
                    }
                }
            }

            // The loading text shows only while there is neither a bitmap nor an error; a failed
            // decode hides it and shows the error box instead.
            if (originalBitmap == null && !loadError) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("加载图片中...", color = Color.White) }
            }
            // Drawn last in the Box, so the error message and its close button sit above the
            // toolbars and the overlay.
            if (loadError) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text("图片加载失败", color = Color.White)
                        Spacer(Modifier.height(8.dp))
                        Button(onClick = onDismiss) { Text("关闭") }
                    }
                }
            }
        }
    }
}

/**
 * The move handler passes the range ox to ox plus image width minus box width, which is empty when
 * the box is wider than the displayed image; the midpoint is then ox plus half the difference,
 * centring the box on the image along that axis.
 */
fun safeCoerceIn(value: Float, min: Float, max: Float): Float {
    // Float.coerceIn throws when min > max. An empty range here returns the midpoint instead. For
    // example, min = 10 and max = 4 give 7.
    if (min > max) return (min + max) / 2f
    return value.coerceIn(min, max)
}

/**
 * Points more than padding outside the box give None; otherwise each side is hit within a band of
 * padding on both sides of it, and corners win over sides. With a box spanning x 100..400 and y
 * 200..500 and padding 30, (110, 210) gives TopLeft, (250, 480) gives Bottom and (250, 300) gives
 * Inside. When the box is narrower than twice the padding, left and top win because they are
 * tested first.
 */
fun hitTestEdge(
    x: Float, y: Float, boxX: Float, boxY: Float, boxW: Float, boxH: Float, padding: Float
): CropEdge {
    val right = boxX + boxW; val bottom = boxY + boxH
    if (x < boxX - padding || x > right + padding ||
        y < boxY - padding || y > bottom + padding) return CropEdge.None

    val nearLeft = x <= boxX + padding && x >= boxX - padding
    val nearRight = x <= right + padding && x >= right - padding
    val nearTop = y <= boxY + padding && y >= boxY - padding
    val nearBottom = y <= bottom + padding && y >= bottom - padding

    return when {
        nearLeft && nearTop -> CropEdge.TopLeft; nearRight && nearTop -> CropEdge.TopRight
        nearLeft && nearBottom -> CropEdge.BottomLeft; nearRight && nearBottom -> CropEdge.BottomRight
        nearLeft -> CropEdge.Left; nearRight -> CropEdge.Right
        nearTop -> CropEdge.Top; nearBottom -> CropEdge.Bottom
        else -> CropEdge.Inside
    }
}

@Composable
fun CropBoxOverlay(
    containerW: Float, containerH: Float,
    cropX: Float, cropY: Float, cropW: Float, cropH: Float,
    imgDisplayW: Float, imgDisplayH: Float, imgOffsetX: Float, imgOffsetY: Float,
    onDrag: (Float, Float) -> Unit,
    onResize: (CropEdge, Float, Float) -> Unit
) {
    // Half-width of the touch band around each edge, converted to pixels to match the coordinates
    // used everywhere else.
    val handleTouchSize = with(LocalDensity.current) { 24.dp.toPx() }

    // Keep latest values without restarting pointerInput on every frame
    val latestCropX by rememberUpdatedState(cropX)
    val latestCropY by rememberUpdatedState(cropY)
    val latestCropW by rememberUpdatedState(cropW)
    val latestCropH by rememberUpdatedState(cropH)
    val latestOnDrag by rememberUpdatedState(onDrag)
    val latestOnResize by rememberUpdatedState(onResize)

    // Offscreen compositing makes BlendMode.Clear erase only this layer's dim fill, so the image
    // below shows through the box. pointerInput(Unit) never restarts, which is why the values it
    // reads come from rememberUpdatedState.
    Canvas(
        modifier = Modifier.fillMaxSize().graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen).pointerInput(Unit) {
            // Each move's delta is taken from the last stored position, not from the callback's
            // drag amount, and then the stored position is advanced.
            detectDragGestures(
                onDragStart = { offset ->
                    lastEdge = hitTestEdge(offset.x, offset.y, latestCropX, latestCropY, latestCropW, latestCropH, handleTouchSize)
                    lastStartX = offset.x; lastStartY = offset.y
                },
                onDrag = { change, _ ->
                    val dx = change.position.x - lastStartX
                    val dy = change.position.y - lastStartY
                    lastStartX = change.position.x; lastStartY = change.position.y
                    when (lastEdge) {
                        CropEdge.Inside -> latestOnDrag(dx, dy)
                        CropEdge.None -> {}
                        else -> latestOnResize(lastEdge, dx, dy)
                    }
                }
            )
        }
    ) {
        // Until the container has been measured, nothing is drawn.
        if (containerW <= 0 || containerH <= 0) return@Canvas
        // The whole container is dimmed first, then the crop rectangle is cleared back to
        // transparent to leave a window over the image.
        drawRect(Color.Black.copy(alpha = 0.55f), Offset.Zero, Size(containerW, containerH))
        if (cropW > 0 && cropH > 0) {
            drawRect(Color.Transparent, Offset(cropX, cropY), Size(cropW, cropH), blendMode = BlendMode.Clear)
        }
        if (cropW > 0 && cropH > 0) {
            drawRect(Color.White, Offset(cropX, cropY), Size(cropW, cropH), style = Stroke(3f))
            // Thirds grid: a box 300 wide gets vertical lines at 100 and 200 px from its left
            // edge, and the same rule applies to the horizontal lines.
            for (i in 1..2) {
                val x = cropX + cropW * i / 3f
                drawLine(Color.White.copy(alpha = 0.4f), Offset(x, cropY), Offset(x, cropY + cropH), 1f)
                val y = cropY + cropH * i / 3f
                drawLine(Color.White.copy(alpha = 0.4f), Offset(cropX, y), Offset(cropX + cropW, y), 1f)
            }
            // Each 24 px handle square starts 12 px up and left of its corner, so it is centred on
            // that corner.
            val hs = 12f
            listOf(
                Offset(cropX - hs, cropY - hs), Offset(cropX + cropW - hs, cropY - hs),
                Offset(cropX - hs, cropY + cropH - hs), Offset(cropX + cropW - hs, cropY + cropH - hs)
            ).forEach { drawRect(Color.White, it, Size(24f, 24f)) }
        }
    }
}

/**
 * Removes the image offset and divides by the display scale to map the box into bitmap pixels,
 * clamps every edge to the bitmap, crops, scales to targetW by targetH unless the crop already has
 * that size, and writes a JPEG at quality 90 into cropped_backgrounds under the app's files
 * directory. It returns the absolute path, or null for an unmeasured display, a box that maps to
 * zero area, or any exception, which is logged.
 */
fun cropAndSave(
    context: Context, bitmap: Bitmap,
    cropBoxX: Float, cropBoxY: Float, cropBoxW: Float, cropBoxH: Float,
    imgDisplayW: Float, imgDisplayH: Float, imgOffsetX: Float, imgOffsetY: Float,
    origBmpW: Float, origBmpH: Float, targetW: Int, targetH: Int
): String? {
    if (imgDisplayW <= 0 || imgDisplayH <= 0) return null
    return try {
        // A display width of 1000 for origBmpW 2000 gives 0.5, so a box edge 100 px right of the
        // image offset maps to bitmap column 200.
        val displayScale = imgDisplayW / origBmpW
        val relX = cropBoxX - imgOffsetX
        val relY = cropBoxY - imgOffsetY
        // toInt truncates toward zero, and each edge is clamped separately, so a box that reaches
        // past the image is cut back to the bitmap bounds.
        val cropX = (relX / displayScale).toInt().coerceIn(0, bitmap.width)
        val cropY = (relY / displayScale).toInt().coerceIn(0, bitmap.height)
        val cropRight = ((relX + cropBoxW) / displayScale).toInt().coerceIn(0, bitmap.width)
        val cropBottom = ((relY + cropBoxH) / displayScale).toInt().coerceIn(0, bitmap.height)
        val cropW = cropRight - cropX
        val cropH = cropBottom - cropY
        // A box lying wholly outside the bitmap collapses to zero width or height after clamping
        // and yields null.
        if (cropW <= 0 || cropH <= 0) return null
        val cropped = Bitmap.createBitmap(bitmap, cropX, cropY, cropW, cropH)
        val resized = if (cropped.width == targetW && cropped.height == targetH) cropped
            else Bitmap.createScaledBitmap(cropped, targetW, targetH, true)
        val outDir = File(context.filesDir, "cropped_backgrounds")
        outDir.mkdirs()
        // The timestamp name gives each save its own file instead of overwriting an earlier one.
        val outFile = File(outDir, "bg_${System.currentTimeMillis()}.jpg")
        FileOutputStream(outFile).use { resized.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The checks keep the same object from being recycled twice when no scaling was needed,
        // and keep the caller's bitmap, which createBitmap returns for a box over the whole image.
        // Both are recycled only after compress has finished writing.
        if (cropped !== resized && cropped !== bitmap) cropped.recycle()
        if (resized !== bitmap) resized.recycle()
        outFile.absolutePath
    } catch (e: Exception) { Log.e("CropBackgroundDialog", "裁剪失败", e); null }
}
