/*
 * Draws a half-transparent hint sprite on the right of the screen, and only under button-based
 * control types. Each flush reads the control type and the girl from the application's game
 * engine, writes the first texture's red and blue, and only then draws through super.flush; under
 * any other control type nothing is drawn. layout sets a fixed position and picks a square or tall
 * size from the viewport aspect before the base layout runs.
 */
package app.graphics

import app.render.BaseSprite
import app.render.gameScene
import app.render.renderer
import app.render.aspectRatio
import app.render.ControlType
import app.render.GameRenderer
import app.render.ScreenSprite
import app.render.AbstractGlTexture
import game.Level.Girl

/**
 * Hint at x 0.75 with the same half alpha and control-type gating as LevelHudNode mode 0, but its
 * red and blue are 0 while the girl moves right and 1 while she moves left.
 */
class ButtonHintNode(val scene: LevelScene, renderer: GameRenderer, texture: AbstractGlTexture) : BaseSprite(scene, renderer) {
    val layoutScene: LevelScene = scene

    init {
        addTextureFlagged(texture, true)
        textures.first().color[3] = 0.5f
    }

    override fun onTap() {
    }

    /**
     * Returns false for every point, so the sprite never claims a touch at its position.
     */
    override fun hitTest(f: Float, f2: Float): Boolean {
        return false
    }

    override fun flush() {
        val g = scene.gameScene.application
        if (g.controlType == ControlType.buttons || g.controlType == ControlType.buttonsAndSwipes) {
            val controller = g.gameEngine().girl as Girl
            if(controller.movingRight){
                (textures[0] as ScreenSprite).color[2]=0f
                (textures[0] as ScreenSprite).color[0]=(textures[0] as ScreenSprite).color[2]
            }
            else{
                (textures[0] as ScreenSprite).color[2]=1f
                (textures[0] as ScreenSprite).color[0]=(textures[0] as ScreenSprite).color[2]
            }
            super.flush()
        }
    }
    override  fun layout(){
        x = 0.75f
        y = 0.8f


        // A missing viewport counts as aspect 0 and takes the tall branch, giving width 0.35 and
        // height 1.0.
        if((renderer.viewport?.aspect() ?: 0f) > 1f){
            width = 0.35f
            height = 0.35f
        }
        else {
            width = 0.35f
            height = 1.0f
        }

        layoutScene.gameScene.renderer.aspectRatio()

        super.layout()
    }
}
