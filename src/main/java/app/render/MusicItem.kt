package app.render

/** The score cell of a rates row. */
class MusicItem(scroller: PageScroller, renderer: GameRenderer, row: Int) :
    SettingsItem(scroller, renderer, row, 2)
