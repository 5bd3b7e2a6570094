/*
 * Holds composable lambdas as object fields so each is built once and can be handed to other
 * composables as slot content. Two identical pairs serve image loading: one adds a crossfade
 * plugin, the other draws a placeholder when loading fails. The rest render an add icon, the side
 * navigation rail and the expanded player.
 */
package com.pelrazo.app.ui.home.player_bar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.pelrazo.app.ui.home.SideNavigationRail
import com.pelrazo.app.ui.player.ExpandedPlayerScreen
import com.skydoves.landscapist.components.ImagePluginComponent
import com.skydoves.landscapist.crossfade.CrossfadePlugin
import com.skydoves.landscapist.image.LandscapistImageState

object `ComposableSingletons$BottomBarKt` {
  /**
   * Adds a crossfade plugin through the host's unary plus, so loaded images fade in over 550 ms.
   */
  internal val `lambda$1201737217`: @Composable (ImagePluginComponent) -> Unit =
    { pluginHost ->

        pluginHost.unaryPlus(CrossfadePlugin(duration = 550))

    }
  /**
   * Runs when an image fails to load and fills its box with the tertiary container color; the
   * failure value is never read.
   */
  internal val `lambda$-1623382356`: @Composable BoxScope.(LandscapistImageState.Failure) -> Unit =
    { failure ->

        Box(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.tertiaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // The note uses onTertiaryContainer so it contrasts with the fill behind it.
            Text(
                text = "🎵",
                color = MaterialTheme.colorScheme.onTertiaryContainer
            )
        }

    }
  /**
   * A null contentDescription keeps this icon out of accessibility announcements.
   */
  internal val `lambda$76900407`: @Composable () -> Unit =
    {

        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onTertiary
        )

    }
  internal val `lambda$-547293828`: @Composable () -> Unit =
    {

        SideNavigationRail()

    }
  /**
   * Hands the progress lambda and collapse callback straight to ExpandedPlayerScreen, which fills
   * all the space it is given.
   */
  internal val `lambda$-534241432`: @Composable (() -> Float, () -> Unit) -> Unit =
    { progress, onCollapse ->
        ExpandedPlayerScreen(
            modifier = Modifier.fillMaxSize(),
            onCollapse = onCollapse,
            expansionProgress = progress
        )
    }
  /**
   * Same 550 ms crossfade as the earlier plugin lambda, held as a separate instance.
   */
  internal val `lambda$-1392474573`: @Composable (ImagePluginComponent) -> Unit =
    { pluginHost ->

        pluginHost.unaryPlus(CrossfadePlugin(duration = 550))

    }
  internal val `lambda$1338065054`: @Composable BoxScope.(LandscapistImageState.Failure) -> Unit =
    { failure ->

        Box(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.tertiaryContainer),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "🎵",
                color = MaterialTheme.colorScheme.onTertiaryContainer
            )
        }

    }
}
