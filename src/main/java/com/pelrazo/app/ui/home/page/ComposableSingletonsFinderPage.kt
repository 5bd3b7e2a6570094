/*
 * Holds fixed composable lambdas for the finder page: three icons, a custom slider thumb and
 * track, and two fallbacks that take over a cover image's box when loading it fails. Each is a val
 * created once with the object, so call sites pass the same lambda instance instead of building a
 * new one on every recomposition. The two failure fallbacks share the BoxScope-receiver shape with
 * a LandscapistImageState.Failure parameter, so either can fill the same slot. Neither fallback
 * reads the failure. The slider pieces read only value and valueRange from the SliderState they
 * get, and everything is coloured from MaterialTheme.
 */
package com.pelrazo.app.ui.home.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelrazo.app.R
import com.pelrazo.app.ui.theme.Shapes
import com.skydoves.landscapist.image.LandscapistImageState

/**
 * Shared composable lambdas used by the finder page.
 */
object ComposableSingletonsFinderPage {
    /**
     * The contentDescription string is the accessibility label. Size and tint are left to Icon's
     * defaults and the surrounding content colour.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "搜索音乐",
        )
    }

    internal val screenRotationIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ScreenRotation,
            contentDescription = "横屏模式",
        )
    }

    /**
     * Unlike the other two icons, this one is set to 36dp and tinted onPrimaryContainer, so it is
     * meant to sit on a primary-container surface.
     */
    internal val importSongsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "导入歌曲",
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }

    /**
     * Ignores the failure details and fills the parent with a rounded surfaceContainerHigh panel.
     * The panel is clipped to Shapes.largeCornerBasedShape, so it should match the corner shape
     * used for the cover it replaces.
     */
    internal val coverFailurePanel: @Composable BoxScope.(state: LandscapistImageState.Failure) -> Unit = { _ ->
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .clip(Shapes.largeCornerBasedShape)
                .background(MaterialTheme.colorScheme.surfaceContainerHigh),
            contentAlignment = Alignment.TopStart,
        ) {
            // align(Alignment.Center) overrides the panel's TopStart content alignment for this
            // child only. The null contentDescription makes the icon decorative for accessibility.
            Icon(
                imageVector = Icons.Default.MusicNote,
                contentDescription = null,
                modifier = Modifier.size(40.dp).align(Alignment.Center),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * The SliderState is unused. The thumb is always a 10dp primary-coloured dot, whatever the
     * value.
     */
    internal val sliderThumb: @Composable (state: SliderState) -> Unit = {
        Box(
            modifier = Modifier.size(10.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary),
        )
    }

    /**
     * The active fraction is the value's position within valueRange. For example, with a range of
     * 0..200 and a value of 50, the fraction is 50/200 = 0.25, so a quarter of the track is
     * filled. coerceIn keeps out-of-range values between 0 and 1.
     */
    internal val sliderTrack: @Composable (state: SliderState) -> Unit = { state ->
        val fraction =
            if (state.valueRange.endInclusive > state.valueRange.start) {
                ((state.value - state.valueRange.start) / (state.valueRange.endInclusive - state.valueRange.start)).coerceIn(
                    0f,
                    1f
                )
            } else {
                // An empty or inverted range would divide by zero or give a negative span. Falling
                // back to 0 draws no active part.
                0f
            }
        Box(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(3.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceContainerHighest),
            contentAlignment = Alignment.TopStart,
        ) {
            // This is the active portion of the 3dp surfaceContainerHighest track. A fraction of 0
            // gives it zero width, and the CircleShape clip keeps its ends rounded at any width.
            Box(
                modifier =
                Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
            )
        }
    }

    /**
     * This fallback shows the bundled default_cover drawable cropped to fill the box, rather than
     * an icon panel.
     */
    internal val defaultCoverFailure: @Composable BoxScope.(state: LandscapistImageState.Failure) -> Unit = { _ ->
        Image(
            painter = painterResource(R.drawable.default_cover),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
