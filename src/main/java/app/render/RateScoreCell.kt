package app.render

/** The score cell of a rates row. */
class RateScoreCell(scroller: PageScroller, renderer: GameRenderer, row: Int) :
    RateCell(scroller, renderer, row, 2)
