package app.render

/** The name cell of a rates row. */
class ProgressView(scroller: PageScroller, renderer: GameRenderer, row: Int) :
    SettingsItem(scroller, renderer, row, 1)
