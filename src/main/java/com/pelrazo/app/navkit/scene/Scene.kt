/*
 * Base for screens pushed onto NavigationPath, and subclasses supply the composable body.
 */
package com.pelrazo.app.navkit.scene

import androidx.compose.runtime.Composable

/**
 * 压入 NavigationPath 的一个界面，铺满根内容之上。
 */
abstract class Scene {
    @Composable
    abstract fun Content()
}
