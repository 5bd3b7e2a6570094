package com.pelrazo.app.ui.home.player_bar

/** Geometry inputs the sheet needs to lay itself out (pixels). */
class SheetMetrics {
  var miniHeightPx = 0
  var navHeightPx = 0
  var widthPx = 0
  /**
   * Example: 2000 tall, nav 160, mini 140 puts the card top at 1700.
   */
  var fullHeightPx = 1

  /** Where the collapsed card's top edge sits so its bottom meets the nav top. */
  val collapsedCardTopPx: Int
    get() = (fullHeightPx - navHeightPx - miniHeightPx).coerceAtLeast(0)
}
