/*
 * Second names for existing members of the renderer, screen, touch dispatcher, application, level
 * progress and level; each forwards to the existing getter, setter or field and stores nothing, so
 * every read shows the current value.
 */
package app.render

import app.graphics.TouchDispatcher
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

// Other names the screens, sprites and the touch dispatch use for existing members.

val GameRenderer.viewWidth: Int get() = getViewWidth()
val GameRenderer.viewHeight: Int get() = getViewHeight()

/** Landscape tests: the view's width relative to its mean side (> 1 when wider than tall). */
fun GameRenderer.aspectRatio(): Float = getPixelScaleX()

val Screen.owner: GameScene get() = scene
val Screen.gameScene: GameScene get() = scene
val Screen.game: GameScene get() = scene

val TouchDispatcher.game: GameApplicationFull get() = application
val GameApplicationFull.renderer: GameRenderer get() = renderer()
val GameApplicationFull.level get() = gameEngine()

/** Level progress as the result screen reads it: the highest unlocked level and the one to play. */
val LevelProgress.maxLevel: Int get() = app.levelIdState().currentLevel
/**
 * Reads and writes use savedLevel while maxLevel reads currentLevel of the same level id state, so
 * setting level never changes maxLevel.
 */
var LevelProgress.level: Int
    get() = app.levelIdState().savedLevel
    set(value) { app.levelIdState().savedLevel = value }

var game.Level.phase: GameState
    get() = state
    set(value) { state = value }
val GameRenderer.textureFactory get() = resources
val GameRenderer.application get() = activity
