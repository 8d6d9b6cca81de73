package app.render

/** The full-screen image sprite that ignores taps, as ResultScreen builds it. */
typealias ScrollController = FixedTouchHandler
