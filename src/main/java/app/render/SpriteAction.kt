/*
 * Copies a current value from the application into a digit sprite's count on each call; any kind
 * other than 3 or 4 leaves the count unchanged.
 */
package app.render

/** Refreshes a counter before each layout, by kind: 3 = points to spend (menu), 4 = the level's score. */
class SpriteAction(val kind: Int, val sprite: DigitSprite, val screen: Screen) : () -> Unit {
    override fun invoke() {
        val app = screen.scene.app
        when (kind) {
            3 -> sprite.count = app.remainingScore()
            4 -> sprite.count = app.gameEngine().score
        }
    }
}
