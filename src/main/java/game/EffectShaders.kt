package game

typealias EffectShaders = app.graphics.RenderSetup

/** The level screen, which holds the win trigger. */
typealias GameScene = app.graphics.LevelScene

typealias MainRenderer = app.graphics.GameRenderer2
