/*
 * Shared dimension constants: one rounded corner shape, plus padding and spacing values in dp.
 */
package com.pelrazo.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object Shapes {
    val largeCornerBasedShape = RoundedCornerShape(16.dp)
}

object LayoutTokens {
    val musicHeaderTopPadding = 16.dp
    val musicHeaderHorizontalPadding = 20.dp
}

object Spacing {
    val large = 24.dp
}
