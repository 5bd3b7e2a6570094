/*
 * Root of the home screen. It reads the current page from an activity-scoped HomeViewModel and the
 * background settings from SettingsViewModel. It then stacks an optional full-screen background
 * image under a row holding the navigation rail and the selected page. Which page is shown follows
 * currentPage alone.
 */
package com.pelrazo.app.ui.home

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelrazo.app.ui.home.page.FinderPage
import com.pelrazo.app.ui.home.page.PlaylistPage
import com.pelrazo.app.ui.home.page.SettingsPage
import com.pelrazo.app.ui.settings.SettingsViewModel
import com.skydoves.landscapist.image.LandscapistImage
import org.koin.compose.viewmodel.koinViewModel

/**
 * 首页：侧边导航栏 + 当前页面；选了背景图片时铺在页面之后。
 */
@Composable
fun HomeScreen() {
    // Fails fast with an error when the host activity is not a ComponentActivity, because it is
    // used as the ViewModelStoreOwner below.
    val activity = LocalActivity.current as? ComponentActivity
        ?: error("LocalActivity is not a ComponentActivity")
    // Scoping to the activity gives this screen and PlaylistPage the same HomeViewModel instance,
    // so the page choice and its flows are shared.
    val homeViewModel = koinViewModel<HomeViewModel>(viewModelStoreOwner = activity)
    val currentPage by homeViewModel.currentPage.collectAsStateWithLifecycle()
    val settings = koinViewModel<SettingsViewModel>()
    val backgroundMode by settings.backgroundMode.collectAsStateWithLifecycle()
    val backgroundImage by settings.backgroundImagePath.collectAsStateWithLifecycle()

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // The image is drawn first inside the Box, so the rail and page render on top of it; it
        // appears only when backgroundMode equals 1 and a path is set.
        if (backgroundMode == 1 && backgroundImage != null) {
            LandscapistImage(imageModel = { backgroundImage }, modifier = Modifier.fillMaxSize())
        }
        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
            SideNavigationRail()
            // weight(1f) gives the page all the width left over after the rail.
            Box(Modifier.weight(1f).fillMaxHeight()) {
                when (currentPage) {
                    HomePage.Home -> FinderPage()
                    HomePage.Playlist -> PlaylistPage()
                    HomePage.Settings -> SettingsPage()
                }
            }
        }
    }
}
