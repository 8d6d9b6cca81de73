/*
 * One plane-layer node with the hills texture; its 16-float matrix starts as all zeros until
 * something writes it.
 */
package game

import app.render.SceneNode
import asd.kids_games.princess_7_zigzag_full.R

/** The horizon backdrop: a wide quad that the level renderer stands up far ahead of the eye. */
class DirectionArrow(val owner: GameRenderer) {
    val item = SceneNode(owner.renderer.planeLayer, owner.renderer.resources.loadTexture(R.drawable.hills_old), FloatArray(16))
}
