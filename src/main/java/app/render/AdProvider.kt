package app.render

/** An ad network slot of the rotation. */
typealias AdProvider = AdLoader
