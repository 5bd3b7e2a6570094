/*
 * Holds the scene stack in snapshot state, so every push and pop recomposes NavigationHost. The
 * last element is the top scene.
 */
package com.pelrazo.app.navkit.path

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.pelrazo.app.navkit.scene.Scene

/**
 * 场景栈：根内容之上依次叠放压入的场景。
 */
class NavigationPath {
    val scenes = mutableStateListOf<Scene>()

    fun push(scene: Scene) {
        scenes.add(scene)
    }

    fun popTop() {
        // Does nothing when the stack is empty.
        scenes.removeLastOrNull()
    }
}

val LocalNavigationPath = staticCompositionLocalOf<NavigationPath> { error("No NavigationPath provided") }
