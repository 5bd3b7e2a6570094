/*
 * Draws the root content with every pushed scene stacked above it in push order. The system back
 * button pops the top scene only while at least one scene is present, and otherwise falls through
 * to the activity.
 */
package com.pelrazo.app.navkit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.pelrazo.app.navkit.path.LocalNavigationPath
import com.pelrazo.app.navkit.path.NavigationPath

/**
 * 显示根内容和压入的场景；系统返回键弹出最上层场景。
 */
@Composable
fun NavigationHost(path: NavigationPath, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalNavigationPath provides path) {
        Box(Modifier.fillMaxSize()) {
            content()
            // key ties each scene's composition state to the scene object, so popping one scene
            // does not hand its state to another.
            path.scenes.forEach { scene -> key(scene) { scene.Content() } }
        }
        BackHandler(enabled = path.scenes.isNotEmpty()) { path.popTop() }
    }
}
