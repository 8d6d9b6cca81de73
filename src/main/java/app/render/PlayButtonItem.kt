/*
 * A pulsing on-screen button with two behaviours picked by the constructor. In mode 0 a tap calls
 * target as a no-argument function. In mode 1 it holds a GameplayScreen, shows the start_play text
 * and starts the game on tap. flush runs layout every time, and layout sets a fixed centre and a
 * width and height that swing on a sine of the wall-clock time, so the button pulses without
 * stored animation state.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.R
import kotlin.math.sin

class PlayButtonItem : BaseSprite {
    val mode: Int
    /**
     * A () -> Unit in mode 0, which the caller must set before a tap, and the GameplayScreen in
     * mode 1.
     */
    var target: Any? = null
    var speedY = 0f
    var speedX = 0f

    constructor(screen: Screen, gameRenderer: GameRenderer) : super(screen, gameRenderer) {
        mode = 0
    }

    constructor(screen: GameplayScreen) : super(screen, screen.owner.renderer) {
        mode = 1
        target = screen

        val c = screen.owner

        attach()
        textures[0].texture = c.renderer.titleStyle
        textures[1].texture = c.renderer.bodyStyle

        val factory = c.renderer.resources
        addTextureFlagged(factory.createText(c.renderer.app.getString(R.string.start_play)), true)

        // Milliseconds per radian of the pulse: 500 gives a period of about 3142 ms.
        speedY = 500f
        speedX = 500f
    }

    override fun onTap() {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST") (target as () -> Unit).invoke()
            }

            else -> {

                val app = this.renderer
                app.app.gameEngine().state = GameState.Progress
                val a = target as GameplayScreen
                val b = a.owner.play
                a.owner.nextFragment = b
                app.app.logger().debug("TMP", "StartButton click")

            }


        }


    }

    override fun flush() {

        layout()
        super.flush()
    }

    override fun layout() {
        when (mode) {
            0 -> {
                if (renderer.aspectRatio() > 1) {
                    x = 0.5f
                    y = 0.4f

                    // The modulo keeps the sine argument within one period. With speed 500 the
                    // width swings between 0.18 and 0.22, and the height does likewise.
                    width = (0.2f + sin(
                        (System.currentTimeMillis() % (speedX * 6.283185307179586)) / speedX
                    ) * 0.02).toFloat()
                    height =
                        (0.2f + sin((System.currentTimeMillis() % (speedY * 6.283185307179586)) / speedY)
                            .toDouble() * 0.02).toFloat()
                } else {
                    x = 0.5f
                    y = 0.4f
                    // Portrait (aspect ratio 1 or less) gets a wide, flat button: width 0.47 to
                    // 0.53, height 0.09 to 0.11.
                    width = (0.5f + sin(
                        (System.currentTimeMillis() % (speedX * 6.283185307179586)) / speedX
                    ) * 0.03).toFloat()
                    height =
                        (0.1f + sin((System.currentTimeMillis() % (speedY * 6.283185307179586)) / speedY).toDouble() * 0.01).toFloat()
                }
                super.layout()

            }

            else -> {
                // Same pulse as mode 0, except that a landscape screen centres the button at y 0.5
                // instead of 0.4.
                val ac = (target as GameplayScreen).owner.renderer

                if (ac.aspectRatio() > 1) {
                    x = 0.5f
                    y = 0.5f

                    width = (0.2f + sin(
                        (System.currentTimeMillis() % (speedX * 6.283185307179586)) / speedX
                    ) * 0.02).toFloat()
                    height =
                        (0.2f + sin((System.currentTimeMillis() % (speedY * 6.283185307179586)) / speedY)
                            .toDouble() * 0.02).toFloat()
                } else {
                    x = 0.5f
                    y = 0.4f
                    width = (0.5f + sin(
                        (System.currentTimeMillis() % (speedX * 6.283185307179586)) / speedX
                    ) * 0.03).toFloat()
                    height =
                        (0.1f + sin((System.currentTimeMillis() % (speedY * 6.283185307179586)) / speedY).toDouble() * 0.01).toFloat()
                }
                super.layout()

            }


        }


    }
}
