/*
 * A board sprite whose mode picks its picture, its tap action and its place on screen. In init,
 * mode 1 gets a reset-game text label drawn at twice the engine font size, and any other mode gets
 * an on/off wallpaper texture pair. A tap in mode 0 logs and sets the wallpaper, and a tap in any
 * other mode goes to the board's onTap. Layout sizes both kinds by pixelScaleX and puts mode 0 one
 * and a half widths across, the others half a width across.
 */
package app.graphics

import app.icons.GraphicsFactory
import app.render.BaseSprite
import app.render.Logger
import app.render.pixelScaleX

class MenuButton(val board: Board,
                 val mode: Int):
        BaseSprite(board,
                board.scene.engine) {
    init {
        attach()

        // Only mode 1 gets the label; 0 and every other value get the wallpaper pair, while onTap
        // and layout single out mode 0 instead.
        when (mode) {
            1 -> {
                addTextureFlagged(renderer.resources.createLabel(
                        renderer.activity.getString(R.string.modeResetGame),
                        board.scene.engine.fontSize * 2), true)
            }
            else-> {
                addTextureFlagged(GraphicsFactory.createPair(renderer.resources,
                        R.drawable.wallpaper_on, R.drawable.wallpaper_off), true)
            }
        }
    }

    override fun onTap() {
        when (mode) {
            0-> {
                board.scene.app.logger()
                Logger.logDebug("Button_click", "SetWallpaperButton/Paint")
                board.scene.app.setWallpaper()
            }
            else-> {
                board.onTap()
            }
        }
    }

    override fun layout() {
        when (mode) {
            0-> {
                // With pixelScaleX above 1 the button is 0.2 by 0.2 at x 0.3, y 0.1; otherwise it
                // is 0.3 by 0.1 at x 0.45, y 0.05.
                if (board.scene.engine.pixelScaleX > 1.0f) {
                    width = 0.2f
                    height = 0.2f
                } else {
                    width = 0.3f
                    height = 0.1f
                }
                x = width * 3/ 2
                y = height / 2
            }
            else-> {
                if (board.scene.engine.pixelScaleX > 1.0f) {
                    width = 0.2f
                    height = 0.2f
                } else {
                    width = 0.3f
                    height = 0.1f
                }
                x = width / 2
                y = height / 2
            }

        }
        // The base layout runs last, after width, height, x and y are set for the mode.
        super.layout()
    }
}
