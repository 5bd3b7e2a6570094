package com.pelrazo.app.ui.widget

/** 裁剪框上被按下的部位。 */
enum class CropEdge { None, Inside, Left, Right, Top, Bottom, TopLeft, TopRight, BottomLeft, BottomRight }
