/*
 * Holds reusable Compose content lambdas for a playlist page. Three take a RowScope receiver and
 * fill button-like rows: a cancel label, a delete action and a create-playlist action. Two take a
 * BoxScope receiver and are called by a Landscapist image loader with its Success or Failure
 * state. Because they are top-level values, each lambda object is built once and the same instance
 * is reused on every recomposition. All visible text comes from stringResource, so it follows the
 * current locale.
 */
package com.pelrazo.app.ui.player.pages

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver lets this lambda be passed directly as a row-shaped content slot, such as
 * a Material3 button's content.
 */
internal val cancelText: @Composable RowScope.() -> Unit =  @Composable {
        androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(com.pelrazo.app.R.string.cancel))
    }

/**
 * The icon is described with the plain delete string, while the visible label uses the separate
 * batch_delete string.
 */
internal val deleteButtonContent: @Composable RowScope.() -> Unit =  @Composable {
                androidx.compose.material3.Icon(
                    imageVector = androidx.compose.material.icons.Icons.Default.Delete,
                    contentDescription = androidx.compose.ui.res.stringResource(com.pelrazo.app.R.string.delete)
                )
                // A fixed 6 dp gap separates icon and label; the create-playlist content uses the
                // same spacing.
                androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.size(6.dp))
                androidx.compose.material3.Text(
                    androidx.compose.ui.res.stringResource(com.pelrazo.app.R.string.batch_delete),
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )
            }

/**
 * This PlaylistAdd icon comes from the AutoMirrored set, so it flips horizontally in right-to-left
 * layouts.
 */
internal val createPlaylistContent: @Composable RowScope.() -> Unit =  @Composable {
                androidx.compose.material3.Icon(
                    imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.PlaylistAdd,
                    contentDescription = androidx.compose.ui.res.stringResource(com.pelrazo.app.R.string.create_playlist)
                )
                androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.size(6.dp))
                androidx.compose.material3.Text(
                    androidx.compose.ui.res.stringResource(com.pelrazo.app.R.string.create_playlist),
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )
            }

/**
 * The loader supplies the decoded painter, and only that painter is drawn; the state parameter is
 * part of the signature the loader expects.
 */
internal val successImageContent: @Composable BoxScope.(com.skydoves.landscapist.image.LandscapistImageState.Success, androidx.compose.ui.graphics.painter.Painter) -> Unit =  @androidx.compose.runtime.Composable { state: com.skydoves.landscapist.image.LandscapistImageState.Success, painter: androidx.compose.ui.graphics.painter.Painter ->
                    // Reveal the loaded cover once idle, after a 125 ms delay
                    com.pelrazo.app.ui.widget.ShowOnIdleContent(true, delayMillis = 125L) {
                        // Crop scales the cover to fill the box and trims overflow. The null
                        // description leaves the image out of accessibility output.
                        androidx.compose.foundation.Image(
                            painter = painter,
                            contentDescription = null,
                            contentScale = androidx.compose.ui.layout.ContentScale.Crop
                        )
                    }
                }

/**
 * On load failure the bundled default cover is shown instead, with the same Crop scaling, so it
 * takes the same space.
 */
internal val failureImageContent: @Composable BoxScope.(com.skydoves.landscapist.image.LandscapistImageState.Failure) -> Unit =  @androidx.compose.runtime.Composable { state: com.skydoves.landscapist.image.LandscapistImageState.Failure ->
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(com.pelrazo.app.R.drawable.default_cover),
                        contentDescription = null,
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop
                    )
                }
