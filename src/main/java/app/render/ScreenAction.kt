/*
 * Runs the action chosen by kind; any kind other than 20 does nothing.
 */
package app.render

/** Tap action of a screen's button, chosen by kind: 20 = the menu's levels button, to the ready screen. */
class ScreenAction(val screen: Screen, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            20 -> screen.scene.nextScreen = screen.scene.gameplayScreen
        }
    }
}
