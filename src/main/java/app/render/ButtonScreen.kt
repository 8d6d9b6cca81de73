/*
 * A text button that, when tapped, sets the scene's next screen by its mode and sizes itself by
 * the renderer's pixel scale.
 */
package app.render

import app.graphics.GameScreen
import asd.kids_games.princess_7_zigzag_full.R

/** A menu button by mode: 0 opens the settings screen, 1 the dress editor. */
class ButtonScreen(@JvmField val screen: GameScreen, renderer: GameRenderer, @JvmField val mode: Int) :
    BaseSprite(screen, renderer) {

    init {
        attach()
        val caption = renderer.activity.getString(if (mode == 0) R.string.settings else R.string.select)
        addTextureFlagged(renderer.resources.textTexture(caption), true)
        textures.last().scale = 0.8f
    }

    override fun onTap() {
        val scene = screen.scene
        scene.nextScreen = if (mode == 0) scene.settingsScreen else scene.board
    }

    /** Stacked at the top left, mode 0 above mode 1. */
    override fun layout() {
        if (renderer.getPixelScaleX() > 1) {
            width = 0.15f
            height = 0.1f
        } else {
            width = 0.25f
            height = 0.06f
        }
        x = width / 2 + 0.02f
        // With scale above 1, mode 0 spans 0.03 to 0.13 and mode 1 spans 0.15 to 0.25, leaving a
        // 0.02 gap.
        y = height * (mode + 0.5f) * 1.2f + 0.02f
        super.layout()
    }
}
