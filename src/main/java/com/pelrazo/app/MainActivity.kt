/*
 * Builds the Compose UI: a Material theme, one PlayerViewModel shared through
 * LocalPlayerViewModel, and a navigation host whose root content is the home screen.
 */
package com.pelrazo.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import com.pelrazo.app.navkit.NavigationHost
import com.pelrazo.app.navkit.path.NavigationPath
import com.pelrazo.app.ui.home.HomeScreen
import com.pelrazo.app.ui.player.LocalPlayerViewModel
import com.pelrazo.app.ui.player.PlayerViewModel
import org.koin.compose.viewmodel.koinViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // koinViewModel scopes the instance to this activity, so every screen that reads
                // LocalPlayerViewModel gets the same one.
                CompositionLocalProvider(LocalPlayerViewModel provides koinViewModel<PlayerViewModel>()) {
                    // remember keeps one NavigationPath across recompositions. It is not saved, so
                    // a recreated activity starts with no pushed scenes.
                    NavigationHost(remember { NavigationPath() }) {
                        HomeScreen()
                    }
                }
            }
        }
    }
}
