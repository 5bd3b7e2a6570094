/*
 * Holds prebuilt composable lambdas for player UI slots: a back arrow, skip icons, music-note
 * artwork placeholders, an animated cover, title and subtitle cells, lyrics fullscreen toggles,
 * dialog label texts and a playlist sheet. Each value is a top-level val, so one lambda instance
 * is created when the file's properties initialize and the same instance is reused on every
 * recomposition. Lambdas with an AnimatedContentScope receiver take the target state of an
 * animated transition, and lambdas with a RowScope receiver fit row-based content slots. Some
 * build on others: the animated cover falls back to the medium placeholder, and the playlist
 * surface wraps the playlist page lambda.
 */
package com.pelrazo.app.ui.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.material.icons.rounded.FullscreenExit
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem

import com.pelrazo.app.R
import com.pelrazo.app.ui.player.pages.CurrentPlaylistPage
import com.pelrazo.app.ui.theme.Shapes
import com.pelrazo.app.ui.widget.AudioCover

/**
 * The 32 dp back arrow is an AutoMirrored icon, so it flips under right-to-left layouts. Its label
 * comes from a string resource, so it follows the locale.
 */
internal val collapseIconLambda = @Composable { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.collapse), modifier = Modifier.size(32.dp), tint = MaterialTheme.colorScheme.onSurface) }

/**
 * The skip icons are 36 dp, larger than the 32 dp back arrow. Both tint with onSurface, so they
 * follow the theme's light or dark scheme.
 */
internal val previousTrackIconLambda = @Composable { Icon(imageVector = Icons.Rounded.SkipPrevious, contentDescription = stringResource(R.string.previous_track), modifier = Modifier.size(36.dp), tint = MaterialTheme.colorScheme.onSurface) }
internal val nextTrackIconLambda = @Composable { Icon(imageVector = Icons.Rounded.SkipNext, contentDescription = stringResource(R.string.next_track), modifier = Modifier.size(36.dp), tint = MaterialTheme.colorScheme.onSurface) }

/**
 * Music-note placeholder: the box fills its parent and clips to the large corner shape before
 * painting the background, so the fill stays inside the rounded corners. It centres a 48 dp icon,
 * and the null contentDescription marks the icon as decorative for accessibility.
 */
internal val coverNoteLambda = @Composable { Box(Modifier.fillMaxSize().clip(Shapes.largeCornerBasedShape).background(MaterialTheme.colorScheme.surfaceContainerHigh)) { Icon(Icons.Rounded.MusicNote, null, Modifier.size(48.dp).align(Alignment.Center), tint = MaterialTheme.colorScheme.onSurfaceVariant) } }
/**
 * Renders the same as coverNoteLambda: a 48 dp note on the large corner shape.
 */
internal val coverNoteAltLambda = @Composable { Box(Modifier.fillMaxSize().clip(Shapes.largeCornerBasedShape).background(MaterialTheme.colorScheme.surfaceContainerHigh)) { Icon(Icons.Rounded.MusicNote, null, Modifier.size(48.dp).align(Alignment.Center), tint = MaterialTheme.colorScheme.onSurfaceVariant) } }
/**
 * Same placeholder as above, but with a 64 dp note.
 */
internal val coverNote64Lambda = @Composable { Box(Modifier.fillMaxSize().clip(Shapes.largeCornerBasedShape).background(MaterialTheme.colorScheme.surfaceContainerHigh)) { Icon(Icons.Rounded.MusicNote, null, Modifier.size(64.dp).align(Alignment.Center), tint = MaterialTheme.colorScheme.onSurfaceVariant) } }

/**
 * Smaller variant with the medium corner shape and a 32 dp note. It is used below as the empty
 * content of the animated cover.
 */
internal val audioCoverPlaceholderLambda = @Composable { Box(Modifier.fillMaxSize().clip(Shapes.mediumCornerBasedShape).background(MaterialTheme.colorScheme.surfaceContainerHigh)) { Icon(Icons.Rounded.MusicNote, null, Modifier.size(32.dp).align(Alignment.Center), tint = MaterialTheme.colorScheme.onSurfaceVariant) } }
/**
 * Content for an animated transition keyed on the current MediaItem. A null item or missing
 * artwork metadata yields a null uri, and AudioCover gets the placeholder above as emptyContent.
 * The clip and background use the same medium shape as that placeholder, so the two match.
 */
internal val audioCoverAnimatedLambda: @Composable AnimatedContentScope.(MediaItem?) -> Unit = { item ->
    AudioCover(
        modifier = Modifier
            .fillMaxSize()
            .clip(Shapes.mediumCornerBasedShape)
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
        emptyContent = audioCoverPlaceholderLambda,
        uri = item?.mediaMetadata?.artworkUri
    )
}

/**
 * Title cell for an animated text transition. It is bold, centred and kept to a single line, so a
 * long name ends in an ellipsis.
 */
internal val titleTextLambda: @Composable AnimatedContentScope.(String) -> Unit = { name -> Text(name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis) }
/**
 * Subtitle variant that drops the bold and draws onSurface at 80% alpha, so it reads as secondary
 * to the title.
 */
internal val subtitleTextLambda: @Composable AnimatedContentScope.(String) -> Unit = { name -> Text(name, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis) }

/**
 * Lyrics fullscreen toggle icons at 24 dp. Unlike the icons above, their content descriptions are
 * hardcoded literals rather than string resources, so they do not change with the locale.
 */
internal val fullscreenTextLambda = @Composable { Icon(imageVector = Icons.Rounded.Fullscreen, contentDescription = "全屏歌词", modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface) }
internal val exitFullscreenTextLambda = @Composable { Icon(imageVector = Icons.Rounded.FullscreenExit, contentDescription = "退出全屏歌词", modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface) }

/**
 * Dialog label texts, all hardcoded literals. The ones typed with a RowScope receiver fit
 * row-based slots such as Material button content, and the untyped ones fit plain composable
 * slots.
 */
internal val closeButtonTextLambda: @Composable RowScope.() -> Unit = {Text("关闭")}
internal val timerOffTextLambda = @Composable{Text("定时关闭")}
internal val customTimerTextLambda = @Composable{Text("自定义定时（分钟）")}
internal val minutesTextLambda = @Composable{Text("分钟数")}
internal val exampleTextLambda = @Composable{Text("例如：120")}
internal val confirmTextLambda: @Composable RowScope.() -> Unit = {Text("确定")}
internal val cancelTextLambda: @Composable RowScope.() -> Unit = {Text("取消")}
internal val lyricsSettingsTextLambda=@Composable{Text("歌词设置")}
internal val doneTextLambda: @Composable RowScope.() -> Unit = {Text("完成")}

/**
 * Draws the playlist page so that it fills all the space its container gives it.
 */
internal val currentPlaylistLambda = @Composable{
    CurrentPlaylistPage(modifier = Modifier.fillMaxSize())
}

/**
 * A card with 24 dp rounded corners and 6 dp tonal elevation, sized as a fraction of its incoming
 * constraints. For example, in a 400 × 800 dp area it is 360 dp wide and 560 dp tall.
 */
internal val playlistSurfaceLambda = @Composable{
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .fillMaxHeight(0.7f),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        tonalElevation = 6.dp
    ) {
        // Invoking the lambda draws the playlist page inside the surface, so its fillMaxSize fills
        // the surface and not the screen.
        currentPlaylistLambda()
    }
}
