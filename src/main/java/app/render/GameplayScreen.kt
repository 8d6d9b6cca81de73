/*
 * A screen whose only addition is a start button built on it.
 */
package app.render

/** The ready ("pause") screen before a level: its start button plays the level. */
class GameplayScreen(scene: GameScene) : Screen(scene) {
    @JvmField val startButton = PlayButtonItem(this)
}
