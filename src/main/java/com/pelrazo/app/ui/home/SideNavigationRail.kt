/*
 * Draws a vertical rail of icon buttons that switches the home screen's page, plus an add menu
 * that pushes the playlist-creator or scanner scene onto the navigation path. SideNavigationRail
 * reads the current page from HomeViewModel, marks the matching button selected, and sends taps
 * back through navigateToPage. RailIconButton only renders one icon with selection styling and
 * forwards its click. Whether the add menu is open is held in plain remember state, so it resets
 * whenever the rail leaves composition.
 */
package com.pelrazo.app.ui.home

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.ui.playlist.PlaylistCreatorScene
import com.pelrazo.app.ui.scan.ScannerScene
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

@Composable
fun SideNavigationRail(
    modifier: Modifier = Modifier,
) {
    // The ViewModel is resolved against the hosting activity's store
    val scope = currentKoinScope()
    // There is no fallback: if LocalActivity is null or not a ComponentActivity, error throws an
    // IllegalStateException during composition.
    val owner = LocalActivity.current as? ComponentActivity
        ?: error("LocalActivity is not a ComponentActivity")
    // Passing the activity's store means every caller that resolves HomeViewModel this way under
    // the same activity gets one shared instance, so the rail and the page content see the same
    // currentPage.
    val viewModel: HomeViewModel = resolveViewModel(
        HomeViewModel::class,
        owner.viewModelStore,
        extras = defaultExtras(owner),
        scope = scope,
    )
    // Collection pauses while the lifecycle is below STARTED, and the last collected page is kept
    // until it resumes.
    val currentPage by viewModel.currentPage.collectAsStateWithLifecycle()
    val path = LocalNavigationPath.current
    var showAddMenu by remember { mutableStateOf(false) }

    // Padding is applied both before and after the background. The gradient is therefore inset by
    // the outer 4dp and 8dp, the icons sit a further 4dp and 6dp inside it, and it fades from
    // surface at 42% opacity at the start edge to fully transparent at the end.
    Column(
        modifier =
            modifier
                .padding(horizontal = 4.dp, vertical = 8.dp)
                .background(
                    brush =
                        Brush.horizontalGradient(
                            colorStops =
                                *arrayOf(
                                    0f to MaterialTheme.colorScheme.surface.copy(alpha = 0.42f),
                                    1f to MaterialTheme.colorScheme.surface.copy(alpha = 0f),
                                ),
                        ),
                ).padding(horizontal = 4.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        RailIconButton(
            icon = Icons.Filled.Home,
            selected = currentPage == HomePage.Home,
            onClick = { viewModel.navigateToPage(HomePage.Home) },
        )
        RailIconButton(
            icon = Icons.Filled.LibraryMusic,
            selected = currentPage == HomePage.Playlist,
            onClick = { viewModel.navigateToPage(HomePage.Playlist) },
        )
        RailIconButton(
            icon = Icons.Filled.Settings,
            selected = currentPage == HomePage.Settings,
            onClick = { viewModel.navigateToPage(HomePage.Settings) },
        )

        // spacedBy also puts 10dp on each side of this spacer, so Settings and Add end up 10 + 6 +
        // 10 = 26dp apart, against 10dp between the page buttons.
        Spacer(Modifier.height(6.dp))

        // It always passes selected = false, so it never gets the indicator or the scale. Its only
        // effect is to open the menu.
        RailIconButton(
            icon = Icons.Filled.Add,
            selected = false,
            onClick = { showAddMenu = true },
        )
    }

    DropdownMenu(
        expanded = showAddMenu,
        onDismissRequest = { showAddMenu = false },
        modifier = Modifier.background(
            color = MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.95f),
        ),
    ) {
        // Each item closes the menu before pushing its scene, so the menu is not still expanded
        // when the user navigates back.
        DropdownMenuItem(
            text = { Text("新建歌单") },
            onClick = {
                showAddMenu = false
                path.push(PlaylistCreatorScene())
            },
        )
        DropdownMenuItem(
            text = { Text("扫描本地音乐") },
            onClick = {
                showAddMenu = false
                path.push(ScannerScene())
            },
        )
    }
}

@Composable
fun RailIconButton(
    icon: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val tint =
        if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
        }
    // The scale is applied in graphicsLayer, which changes drawing but not measured size. At 1.15
    // the 26dp icon draws at about 29.9dp while still taking 26dp of layout, so its neighbours
    // don't move.
    val scale = if (selected) 1.15f else 1.0f

    Box(
        modifier = Modifier
            .padding(end = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            // The 3dp by 28dp bar sits at the start edge of the Box, and clipping it to
            // CircleShape rounds its ends into a pill.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 0.dp)
                    .size(width = 3.dp, height = 28.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
            )
        }
        // A null contentDescription leaves these buttons without a label for accessibility
        // services.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(26.dp)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .clickable(onClick = onClick)
                .padding(start = if (selected) 6.dp else 0.dp),
            tint = tint,
        )
    }
}
