/*
 * Robolectric tests for standalone helpers, run with native graphics so bitmaps are really drawn,
 * encoded and decoded. The crop tests draw a striped source whose known colors show which source
 * rectangle ended up in the saved JPEG. Other tests cover edge hit-testing, a clamp with an
 * empty-range fallback, loading a bitmap into state holders, sheet metrics, a seek collector,
 * restoring orientation, and repository flows that map numbers and entities. Each test runs under
 * the KoinReset rule.
 */
package com.pelrazo.app

import android.app.Application
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import com.pelrazo.app.common.entity.Song
import com.pelrazo.app.storage.impl.entity.SongEntity
import com.pelrazo.app.storage.impl.repository.LikeStatusByMediaStoreIdFlow
import com.pelrazo.app.storage.impl.repository.LikeStatusFlow
import com.pelrazo.app.storage.impl.repository.SongByIdFlow
import com.pelrazo.app.storage.impl.repository.SongByMediaStoreIdFlow
import com.pelrazo.app.storage.impl.repository.SongsMapFlow
import com.pelrazo.app.ui.home.player_bar.SheetMetrics
import com.pelrazo.app.ui.player.RestoreOrientationEffect
import com.pelrazo.app.ui.player.SeekFlowCollector
import com.pelrazo.app.ui.widget.CropEdge
import com.pelrazo.app.ui.widget.cropAndSave
import com.pelrazo.app.ui.widget.cropAndSaveAndNotify
import com.pelrazo.app.ui.widget.hitTestEdge
import com.pelrazo.app.ui.widget.loadBackgroundBitmap
import com.pelrazo.app.ui.widget.safeCoerceIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Rules of the small helpers: crop geometry and output, bitmap loading, sheet metrics, player and repository flows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpersTest {
    @get:Rule val koinReset = KoinReset()

    private val context: Application get() = RuntimeEnvironment.getApplication()

    /** 400x200 source: x < 100 green, 100..200 red on top / yellow below, x >= 200 blue. */
    private fun striped(): Bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).also { bmp ->
        val canvas = Canvas(bmp)
        // Each rectangle gets a fresh Paint, and its color is the only setting.
        fun fill(l: Int, t: Int, r: Int, b: Int, color: Int) =
            canvas.drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), Paint().apply { this.color = color })
        fill(0, 0, 100, 200, Color.GREEN)
        fill(100, 0, 200, 100, Color.RED)
        fill(100, 100, 200, 200, Color.YELLOW)
        fill(200, 0, 400, 200, Color.BLUE)
    }

    /**
     * Red, green and blue must each differ by less than 40, so JPEG noise and blur near stripe
     * borders do not fail the check. Alpha is not compared.
     */
    private fun assertColor(expected: Int, bmp: Bitmap, x: Int, y: Int) {
        val p = bmp.getPixel(x, y)
        val close = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(p) - it(expected)) < 40 }
        assertTrue("pixel ($x,$y) is #%08X, expected #%08X".format(p, expected), close)
    }

    /** The 400x200 bitmap shown at 200x100 with offset (10,20); target size 50x100. */
    private fun crop(bmp: Bitmap, x: Float, y: Float, w: Float, h: Float, displayW: Float = 200f) =
        cropAndSave(context, bmp, x, y, w, h, displayW, 100f, 10f, 20f, 400f, 200f, 50, 100)

    /**
     * With the helper's display mapping, one screen unit equals two source pixels. Box x is
     * (60-10)*2 = 100 and width 50*2 = 100; y is (20-20)*2 = 0 and height 100*2 = 200. That
     * 100x200 region is then halved to the 50x100 target.
     */
    @Test
    fun cropAndSave_mapsTheBoxToSourcePixelsAndSavesAScaledJpeg() {
        // Box (60,20) 50x100 on screen -> source x 100..200, y 0..200: the red/yellow stripe only.
        val path = crop(striped(), 60f, 20f, 50f, 100f)
        assertNotNull(path)
        val file = File(path!!)
        assertTrue(file.isFile)
        // Output goes into a cropped_backgrounds folder under filesDir.
        assertEquals(File(context.filesDir, "cropped_backgrounds"), file.parentFile)
        assertTrue(file.name.endsWith(".jpg"))
        // Decoding bounds only reads the header, which gives the MIME type and size without
        // allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        file.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(50, bounds.outWidth)
        assertEquals(100, bounds.outHeight)
        val out = file.inputStream().use { BitmapFactory.decodeStream(it) }
        // Left and right borders are red (not green / blue): x starts at 100 and ends at 200.
        for (x in listOf(2, 25, 47)) assertColor(Color.RED, out, x, 25)
        // Red/yellow boundary in the middle proves the full height 0..200 was taken.
        assertColor(Color.RED, out, 25, 3)
        // Source row 100 is the red/yellow border. After halving it lands at output row 50, so
        // rows 45 and 55 fall on either side of it.
        assertColor(Color.RED, out, 25, 45)
        assertColor(Color.YELLOW, out, 25, 55)
        assertColor(Color.YELLOW, out, 25, 96)

        // A box over the whole image, scaled or at its own size, leaves the shown bitmap usable.
        val whole = striped().copy(Bitmap.Config.ARGB_8888, false)
        // A box equal to the whole display covers the full source. The input is an immutable copy.
        assertNotNull(crop(whole, 10f, 20f, 200f, 100f))
        // Here the target of 400x200 equals the source size, so no scaling is needed. The bitmap
        // passed in must still be usable afterwards.
        assertNotNull(cropAndSave(context, whole, 10f, 20f, 200f, 100f, 200f, 100f, 10f, 20f, 400f, 200f, 400, 200))
        assertFalse(whole.isRecycled)
    }

    /**
     * Screen x 300 maps to source x 580, past the 400 width. Screen y -200 maps to source y
     * -440..-240, above the image. A display width of zero or less gives no usable scale.
     */
    @Test
    fun cropAndSave_returnsNullWithoutSourcePixelsOrDisplaySize() {
        val bmp = striped()
        assertNull("box right of the image", crop(bmp, 300f, 20f, 50f, 100f))
        assertNull("box above the image", crop(bmp, 60f, -200f, 50f, 100f))
        assertNull("display width 0", crop(bmp, 60f, 20f, 50f, 100f, displayW = 0f))
        assertNull("display width negative", crop(bmp, 60f, 20f, 50f, 100f, displayW = -5f))
        // The folder may not exist at all, so a null listing counts as empty. No failed call may
        // leave a file behind.
        assertFalse(File(context.filesDir, "cropped_backgrounds").listFiles().orEmpty().isNotEmpty())
    }

    /**
     * A point is in reach within 24 of the box on any side, so x 76..424 and y 76..324. The point
     * (424,324) sits exactly the padding away from both edges and is still BottomRight. The values
     * 75 and 425 fall just outside.
     */
    @Test
    fun hitTestEdge_cornersBeforeEdgesThenInsideAndNoneOutsideThePaddedBox() {
        // Box (100,100) 300x200, padding 24: right = 400, bottom = 300.
        fun hit(x: Float, y: Float) = hitTestEdge(x, y, 100f, 100f, 300f, 200f, 24f)
        val cases = listOf(
            Triple(110f, 95f, CropEdge.TopLeft), Triple(395f, 110f, CropEdge.TopRight),
            Triple(105f, 290f, CropEdge.BottomLeft), Triple(424f, 324f, CropEdge.BottomRight),
            Triple(76f, 200f, CropEdge.Left), Triple(410f, 200f, CropEdge.Right),
            Triple(250f, 120f, CropEdge.Top), Triple(250f, 280f, CropEdge.Bottom),
            Triple(250f, 200f, CropEdge.Inside),
            Triple(75f, 200f, CropEdge.None), Triple(425f, 200f, CropEdge.None),
            Triple(250f, 75f, CropEdge.None), Triple(250f, 325f, CropEdge.None),
        )
        for ((x, y, edge) in cases) assertEquals("($x,$y)", edge, hit(x, y))
    }

    /**
     * Arguments are value, min, max. With min 10 above max 4, the result is the midpoint 7
     * whatever the value. When min equals max, that bound is returned.
     */
    @Test
    fun safeCoerceIn_clampsOrReturnsTheMidpointOfAnEmptyRange() {
        assertEquals(7f, safeCoerceIn(0f, 10f, 4f), 0f)
        assertEquals(7f, safeCoerceIn(100f, 10f, 4f), 0f)
        assertEquals(0f, safeCoerceIn(-5f, 0f, 10f), 0f)
        assertEquals(10f, safeCoerceIn(15f, 0f, 10f), 0f)
        assertEquals(3f, safeCoerceIn(3f, 0f, 10f), 0f)
        assertEquals(4f, safeCoerceIn(9f, 4f, 4f), 0f)
    }

    @Test
    fun cropAndSaveAndNotify_clearsCroppingAndCallsBackOnlyWithASavedPath() {
        // Runs one crop through mutable states and returns the saved paths together with the final
        // cropping flag. Display width 200 gives the normal mapping, and 0 makes the crop fail.
        fun run(displayW: Float): Pair<List<String>, Boolean> {
            val isCropping = mutableStateOf(true)
            val results = mutableListOf<String>()
            fun f(v: Float) = mutableFloatStateOf(v)
            runBlocking {
                cropAndSaveAndNotify(
                    context, striped(), f(60f), f(20f), f(50f), f(100f), f(displayW), f(100f),
                    f(10f), f(20f), f(50f), f(100f), isCropping,
                ) { results += it }
            }
            return results to isCropping.value
        }
        val (saved, croppingAfterSave) = run(200f)
        assertEquals(1, saved.size)
        assertTrue(File(saved[0]).isFile)
        assertEquals(File(context.filesDir, "cropped_backgrounds"), File(saved[0]).parentFile)
        // Cropping mode ends after a successful save.
        assertFalse(croppingAfterSave)
        val (none, croppingAfterFailure) = run(0f)
        assertTrue(none.isEmpty())
        // Cropping mode also ends when saving fails, and the callback is not called.
        assertFalse(croppingAfterFailure)
    }

    @Test
    fun loadBackgroundBitmap_decodesTheFileOrFlagsAMissingOrUndecodableOne() {
        // A 30x20 PNG is written to the cache folder, so a successful decode can be checked by its
        // size.
        val png = File(context.cacheDir, "bg.png")
        png.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val bitmap = mutableStateOf<Bitmap?>(null)
        val error = mutableStateOf(false)
        loadBackgroundBitmap(context, Uri.fromFile(png), bitmap, error)
        assertEquals(30, bitmap.value?.width)
        assertEquals(20, bitmap.value?.height)
        assertFalse(error.value)

        val missing = mutableStateOf<Bitmap?>(null)
        val missingError = mutableStateOf(false)
        // A file that does not exist sets the error flag and leaves the bitmap null.
        loadBackgroundBitmap(context, Uri.fromFile(File(context.cacheDir, "absent.png")), missing, missingError)
        assertTrue(missingError.value)
        assertNull(missing.value)

        val text = File(context.cacheDir, "notes.txt").apply { writeText("not an image") }
        val undecodable = mutableStateOf<Bitmap?>(null)
        val undecodableError = mutableStateOf(false)
        // A text file cannot be decoded as an image, so it also sets the error flag.
        loadBackgroundBitmap(context, Uri.fromFile(text), undecodable, undecodableError)
        assertTrue(undecodableError.value)
    }

    @Test
    fun collapsedCardTop_subtractsNavAndMiniBarButNeverGoesBelowZero() {
        // 2000 - 160 - 140 = 1700.
        val m = SheetMetrics().apply { fullHeightPx = 2000; navHeightPx = 160; miniHeightPx = 140 }
        assertEquals(1700, m.collapsedCardTopPx)
        // 200 - 160 - 140 = -100, which is clamped to 0.
        m.fullHeightPx = 200
        assertEquals(0, m.collapsedCardTopPx)
    }

    @Test
    fun seekFlowCollector_dropsPositionsWhileSeekingAndTakesThemOtherwise() = runBlocking {
        val seekValue = mutableFloatStateOf(0f)
        val seeking = mutableStateOf(false)
        val collector = SeekFlowCollector(seekValue, seeking)
        collector.emit(1000L)
        assertEquals(1000f, seekValue.floatValue, 0f)
        seeking.value = true
        collector.emit(2000L)
        assertEquals(1000f, seekValue.floatValue, 0f)
        seeking.value = false
        collector.emit(3000L)
        assertEquals(3000f, seekValue.floatValue, 0f)
    }

    @Test
    fun restoreOrientationEffect_disposeRestoresPortrait() {
        // The activity is built and set up, then switched to landscape so that disposing the
        // effect has something to undo.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        RestoreOrientationEffect(activity, controller).dispose()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun repositoryFlows_mapLikeValuesAndEntitiesToSongs() = runBlocking {
        // Of these values, only 1 and 1L map to true. 0, 2 and -1 all map to false.
        val likes = flowOf<Number>(1, 0, 2, -1, 1L)
        val expectedLikes = listOf(true, false, false, false, true)
        assertEquals(expectedLikes, LikeStatusFlow(likes).toList())
        assertEquals(expectedLikes, LikeStatusByMediaStoreIdFlow(likes).toList())

        fun common(id: Long, title: String) = Song(null, id, "/music/$id.mp3", title, "歌手", 1)
        // List order is kept, and an empty entity list maps to an empty song list.
        val lists = SongsMapFlow(flowOf(listOf(song(2, "乙"), song(1, "甲")), emptyList<SongEntity>())).toList()
        assertEquals(listOf(listOf(common(2, "乙"), common(1, "甲")), emptyList<Song>()), lists)

        // A null entity maps to a null song in both single-song flows.
        val single = flowOf(song(5, "丙"), null)
        val byId: List<Flow<Song?>> = listOf(SongByIdFlow(single), SongByMediaStoreIdFlow(single))
        for (flow in byId) assertEquals(listOf(common(5, "丙"), null), flow.toList())
    }
}
