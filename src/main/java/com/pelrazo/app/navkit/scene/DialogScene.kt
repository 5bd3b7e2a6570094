/*
 * Renders a scene inside a Compose Dialog sized by its own content, and pops the top scene when
 * the dialog is dismissed.
 */
package com.pelrazo.app.navkit.scene

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelrazo.app.navkit.path.LocalNavigationPath

/**
 * 以对话框显示的场景；关闭对话框即出栈。
 */
abstract class DialogScene : Scene() {
    @Composable
    abstract fun DialogContent()

    @Composable
    override fun Content() {
        // The scene must be composed under NavigationHost, or reading this local throws.
        val path = LocalNavigationPath.current
        Dialog(
            onDismissRequest = { path.popTop() },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            DialogContent()
        }
    }
}
