package app.render.handlers

/** The labels' no-op press listener, as InputFieldSprite imports it. */
typealias StringProvider = app.text.StringProvider
