package engine

/** The level model, built by GameApplicationFull.createEngine. */
typealias GameEngine = game.Level
