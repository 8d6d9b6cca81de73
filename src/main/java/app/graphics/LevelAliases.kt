package app.graphics

typealias Level = game.Level
typealias LevelState = game.Level
typealias Girl = game.Level.Girl
typealias BurstEmitter = game.SparkleGroup
/** The level (3D scene) renderer, as the layers name it. */
typealias GameRenderer = game.GameRenderer

/** A bonus node takes a copy of the colour, so a fading pick-up leaves the others alone. */
fun app.render.SceneNode.applyColor(c: FloatArray) {
    color = c.copyOf()
}

/** Mode 1: a sparkle flickers between the two frames of its model. */
var app.render.SceneNode.mode: Int
    get() = frame1
    set(value) { frame1 = value }
