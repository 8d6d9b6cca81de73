/*
 * Every button under the tap gets onTap in list order, so overlapping buttons all fire.
 */
package app.render

/** A screen whose taps reach only its buttons. */
abstract class BaseState(scene: GameScene) : Screen(scene) {
    @JvmField val buttons: MutableList<BaseSprite> = ArrayList()

    override fun onTap(x: Float, y: Float) {
        for (button in buttons) {
            if (button.hitTest(x, y)) button.onTap()
        }
    }
}
