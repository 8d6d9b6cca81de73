package gamelib

/** The loading screen, under the name loadAll uses. */
typealias Loading = app.render.LoadingScreen
