package gamelib

/** The application's main renderer, under the name the application imports. */
typealias GameRenderer = app.render.GameRenderer
