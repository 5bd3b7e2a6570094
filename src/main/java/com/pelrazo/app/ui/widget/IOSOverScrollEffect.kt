/*
 * Provides an overscroll effect for scrolling lists. When a finger drag goes past the list's edge,
 * the leftover distance is scaled by a resistance factor and stored as an offset, and the layout
 * node shifts the content by that offset. A scroll delta in the opposite direction first pays back
 * the existing offset and only then goes to the list. After a fling, a spring animation brings the
 * offset back to zero, starting from the leftover fling velocity. The offset is Compose state, so
 * the placement block reads it and places the content again whenever it changes.
 */
package com.pelrazo.app.ui.widget

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

/** iOS 式回弹：滚到边缘后内容随手指带阻尼地移动，松手后弹回。 */
@Composable
fun rememberIOSOverScrollEffect(orientation: Orientation): OverscrollEffect =
    remember(orientation) { IOSOverScrollEffect(orientation) }

private class IOSOverScrollEffect(private val orientation: Orientation) : OverscrollEffect {
    /**
     * Signed shift in pixels along the orientation. Zero means no overscroll is showing.
     */
    private var overscroll by mutableFloatStateOf(0f)

    private fun Offset.along() = if (orientation == Orientation.Vertical) y else x
    private fun Velocity.along() = if (orientation == Orientation.Vertical) y else x
    private fun Float.toOffset() = if (orientation == Orientation.Vertical) Offset(0f, this) else Offset(this, 0f)

    override val isInProgress: Boolean
        get() = overscroll != 0f

    override fun applyToScroll(
        delta: Offset,
        source: NestedScrollSource,
        performScroll: (Offset) -> Offset,
    ): Offset {
        // Only the component along the orientation is used. The cross-axis part of delta is
        // dropped.
        val d = delta.along()
        // 反向拖动先收回已有的回弹位移，再交给列表滚动
        val released = if (overscroll != 0f && sign(d) != sign(overscroll)) {
            // Worked example with overscroll 30: a drag of -50 releases -30, bringing the offset
            // to 0 and passing -20 to the list. A drag of -10 releases -10 and leaves an offset of
            // 20.
            if (abs(d) >= abs(overscroll)) -overscroll else d
        } else 0f
        overscroll += released
        val consumed = performScroll((d - released).toOffset()).along()
        val left = d - released - consumed
        // 只有手指拖动带出回弹，惯性滚动到边缘时不带
        if (source != NestedScrollSource.UserInput) return (released + consumed).toOffset()
        // The leftover is what the list could not take at its edge. For example, 100 px of
        // leftover adds 40 px of offset.
        overscroll += left * RESISTANCE
        // The whole delta is reported as consumed, including the part that became offset.
        return delta
    }

    override suspend fun applyToFling(velocity: Velocity, performFling: suspend (Velocity) -> Velocity) {
        val left = performFling(velocity)
        if (overscroll != 0f) {
            // The spring's starting velocity is the leftover fling velocity scaled by the same
            // resistance. When there is no offset, nothing animates.
            animate(overscroll, 0f, left.along() * RESISTANCE, spring(stiffness = 400f)) { value, _ ->
                overscroll = value
            }
        }
    }

    override val node: DelegatableNode = object : Modifier.Node(), LayoutModifierNode {
        override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
            val placeable = measurable.measure(constraints)
            return layout(placeable.width, placeable.height) {
                val shift = overscroll.roundToInt()
                placeable.placeRelative(
                    if (orientation == Orientation.Vertical) IntOffset(0, shift) else IntOffset(shift, 0)
                )
            }
        }
    }

    private companion object {
        const val RESISTANCE = 0.4f
    }
}
