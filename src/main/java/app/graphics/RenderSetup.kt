/*
 * Builds, once per game renderer, the shader programs its levels and layers draw with, along with
 * the small arrays they share. pointScales, speeds and segmentLists are passed by reference to
 * several programs, so writing their elements from outside reaches every program that holds them.
 */
package app.graphics

import app.render.AmbilightShaderProgram
import app.render.DisplacementShaderProgram
import app.render.DropletShaderProgram
import app.render.InterpolatedShaderProgram
import app.render.PointSpriteProgram
import app.render.RenderSpeedControl_ByFPS_Steps
import app.render.SpotLightShader
import app.render.SubframeProgram
import app.render.TextureProgram
import game.GameRenderer

class RenderSetup(
    val game: GameRenderer,
) {
    val pointScales = floatArrayOf(50.0f)
    val speeds = floatArrayOf(0.0f)
    /**
     * A single list holding splashCount four-float entries, shared by both droplet programs.
     */
    val segmentLists: Array<List<FloatArray>> = arrayOf(
        (0 until this.game.splashCount).map { FloatArray(4) }
    )
    /**
     * The two droplet programs share speeds and segmentLists and differ only in their last
     * argument, 3 or 1. The renderers list below maps the texture loader's quality levels onto
     * them, so with four levels it holds fast, fast, slow, slow. Its cast requires the loader to
     * be RenderSpeedControl_ByFPS_Steps, or it throws ClassCastException.
     */
    val slowRenderer = DropletShaderProgram(this.game.renderer, speeds, segmentLists, 3)
    val fastRenderer = DropletShaderProgram(this.game.renderer, speeds, segmentLists, 1)

    // The first two quality levels use the fast renderer, the rest the slow one.
    val renderers: List<DropletShaderProgram> =
        (0 until ((this.game.renderer as GameRenderer2).textureLoader as RenderSpeedControl_ByFPS_Steps).qualityLevels)
            .map { index ->
                if (index != 0 && index != 1) this.slowRenderer else this.fastRenderer
            }
    val speedRenderer = DisplacementShaderProgram(this.game.renderer, speeds)
    val pathRenderer = AmbilightShaderProgram(this.game.renderer, this.game.lightDirection, pointScales)
    val healthRenderer = InterpolatedShaderProgram(this.game.renderer)
    val scoreRenderer = TextureProgram(this.game.renderer)
    val effectRenderer = PointSpriteProgram(this.game.renderer)
    val cloudRenderer = NormalShaderNode(this.game.renderer, pointScales)
    val starRenderer = SubframeProgram(this.game.renderer, pointScales)
    val flashRenderer = SpotLightShader(this.game.renderer, pointScales)

    // The names the level renderer and its layers use for these.
    val splashes get() = segmentLists
    val time get() = speeds
    val fogDistance get() = pointScales
    val splashPrograms get() = renderers
    val shadowProgram get() = speedRenderer
    val particleProgram get() = effectRenderer
    val arrowProgram get() = scoreRenderer
    val sparkleProgram get() = starRenderer
    val batchProgram get() = cloudRenderer
    val trail get() = flashRenderer
    val overlay get() = healthRenderer
}
