/*
 * Supplies composable lambdas for a bottom player bar: an animated 48 dp cover, a queue icon and a
 * text placeholder for missing artwork. The cover lambda reads the placeholder val when it runs
 * during composition, not when the file initializes. Because of this, declaring the placeholder
 * after the cover leaves no null reference.
 */
package com.pelrazo.app.ui.player

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.pelrazo.app.R
import com.pelrazo.app.ui.theme.Shapes
import com.pelrazo.app.ui.widget.AudioCover

/**
 * Keyed on the artwork Uri. A null Uri goes to AudioCover with the emoji placeholder as
 * emptyContent, on a tertiaryContainer background clipped to the large shape.
 */
internal val bottomBarCoverLambda: @Composable AnimatedContentScope.(Uri?) -> Unit = { uri -> AudioCover(modifier = Modifier.size(48.dp).clip(Shapes.largeCornerBasedShape).background(MaterialTheme.colorScheme.tertiaryContainer), emptyContent = bottomBarPlaceholderLambda, uri = uri) }
/**
 * Queue icon whose description comes from a string resource, tinted onPrimaryContainer.
 */
internal val queueIconLambda = @Composable { Icon(Icons.AutoMirrored.Filled.PlaylistPlay, contentDescription = stringResource(R.string.queue), tint = MaterialTheme.colorScheme.onPrimaryContainer) }
/**
 * A 48 dp box matching the cover size, with an emoji note centred inside it.
 */
internal val bottomBarPlaceholderLambda = @Composable{Box(Modifier.size(48.dp)){Text("🎵", modifier = Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onTertiaryContainer)}}
