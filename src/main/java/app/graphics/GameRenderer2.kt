/*
 * Extends the game renderer with a lazily built offscreen render node and an FPS-stepped speed
 * control that is reachable under several names. The first call to getRenderedTexture builds the
 * node: a textured quad model at the origin, an ambient-light shader, a square target sized from
 * the activity's texture downscale, and a camera moved back along the first axis. Later calls
 * return the cached node. The node is set to refresh every frame, and its earlier frame callback
 * is wrapped in a ChainedFrameCallback rather than replaced.
 */
package app.graphics

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import asd.kids_games.princess_7_zigzag_full.R
import app.camera.ViewProjectionControl
import app.render.AmbilightShader
import app.render.GameRenderer
import app.render.OffscreenRenderNode
import app.render.RenderSpeedControl_ByFPS_Steps
import app.render.Model3D
import app.render.RefreshMode
import app.render.SceneNode
import app.render.Vector3

class GameRenderer2(full: GameApplicationFull) : GameRenderer(full) {
    @JvmField
    var renderedTexture: OffscreenRenderNode? = null
    val textureLoader = RenderSpeedControl_ByFPS_Steps(full)
    /**
     * speedControl and performance both return the same textureLoader object, so any of the three
     * names controls one instance.
     */
    val speedControl get() = textureLoader
    val performance get() = textureLoader
    val textureFactory get() = resources
    val application get() = activity

    fun getRenderedTexture(): OffscreenRenderNode {
        if (renderedTexture == null) {
            // The target side shrinks as the downscale grows: a downscale of 2 gives a 64-pixel
            // side.
            val side = 128 / activity.textureDownscale
            val model = Model3D(
                this,
                R.raw.quad_old,
                0.3f,
                null,
                40
            )
            val textureId = textureFactory.textureFromResource(
                R.drawable.hills_old,
            )
            val nodes = arrayListOf<SceneNode>(
                SceneNode(model, textureId, 0.0f, 0.0f, 0.0f, 1f, 1f, 1f, 0.0f)
            )
            val offscreenRenderNode = OffscreenRenderNode(
                textureFactory,
                nodes,
                AmbilightShader(this, Vector3(1, 1, -1)),
                floatArrayOf(1f, 1f, 1f, 0.0f),
                9728,
                9728,
                side,
                side,
                10497,
                10497,
                true,
                ViewProjectionControl()
            )
            // The node is stored before the camera is set up, because the non-null assertion and
            // the final cast depend on this assignment.
            renderedTexture = offscreenRenderNode

            offscreenRenderNode.camera.view.position.set(-50.0f, 0.0f)
            renderedTexture!!.camera.projection.setFieldOfView(60.0f)

            val texture = renderedTexture
            texture?.updateMode = RefreshMode.eachFrame
            val previous = texture?.frameCallback
            // The new callback keeps the previous one, so earlier per-frame work is kept. Because
            // of the null check, this runs once per built node and wrappers do not nest.
            texture?.frameCallback = ChainedFrameCallback(this, previous)
        }
        return renderedTexture as OffscreenRenderNode
    }
}
