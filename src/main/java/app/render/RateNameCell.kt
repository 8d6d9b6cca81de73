package app.render

/** The name cell of a rates row. */
class RateNameCell(scroller: PageScroller, renderer: GameRenderer, row: Int) :
    RateCell(scroller, renderer, row, 1)
