package com.pelrazo.app.ui.widget

/**
 * Last known pointer position; [hasLast] tells whether one has been recorded.
 */
class CursorState {
    /**
     * Zero until a position is recorded; check hasLast first.
     */
    var lastX     = 0f
    var lastY     = 0f
    var hasLast   = false
}
