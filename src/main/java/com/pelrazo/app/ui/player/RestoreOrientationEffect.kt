/*
 * Supplies cleanup for a DisposableEffect, holding the activity and its insets controller. Compose
 * calls dispose when the effect leaves composition or its keys change.
 */
package com.pelrazo.app.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 恢复屏幕方向效果，在 Composable 销毁时恢复为竖屏并显示系统栏
 */
internal class RestoreOrientationEffect(
    private val activity: Activity,
    private val controller: WindowInsetsControllerCompat
) : DisposableEffectResult {
    override fun dispose() {
        // Always portrait, whatever orientation was in effect before.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 显示系统栏，恢复显示状态栏和底部导航栏
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
