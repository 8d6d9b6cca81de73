package app.graphics

typealias MainRenderer = GameRenderer2
/** The level (3D scene) renderer. */
typealias SceneRenderer = game.GameRenderer
