/*
 * Creates the water node with no texture and loads all three candidate textures at construction;
 * the node's 16-float matrix starts as all zeros until written.
 */
package game

import app.render.AbstractGlTexture
import asd.kids_games.princess_7_zigzag_full.R
import app.render.SceneNode

/** The water quad ([target]) of a level renderer and its textures, one picked per level id. */
class WaterPlane(val context: GameRenderer) {
    val target = SceneNode(context.renderer.planeLayer, null, FloatArray(16))
    val resource: Array<AbstractGlTexture> = arrayOf(R.drawable.iceblue, R.drawable.b, R.drawable.tc1)
        .map { context.renderer.resources.loadTexture(it) }.toTypedArray()
}
