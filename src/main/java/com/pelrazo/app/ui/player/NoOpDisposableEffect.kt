/*
 * A DisposableEffect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.pelrazo.app.ui.player

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposableEffect : DisposableEffectResult {
    override fun dispose() {}
}
