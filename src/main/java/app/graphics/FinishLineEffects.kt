/*
 * Places the finish-line markers as scene nodes when the last two level indices load, drawn with
 * the effects' path renderer. Both markers sit at the same spot: 0.45 of the x step back from the
 * second-last point, at y lastIndex − 0.45 and just under the level depth, turned by 45 degrees
 * per unit of that step. Nothing is placed for other indices, or when either of the two preceding
 * points is null.
 */
package app.graphics

import app.icons.GraphicsFactory
import app.render.AbstractGlTexture
import app.render.Model3D
import app.render.ModelBatch
import app.render.SceneNode
import app.render.ShaderProgram
import app.render.Vector3
import game.GameRenderer
import game.Level

class FinishLineEffects(
    private val game: GameRenderer,
) : ModelBatch(game) {

    private val startMarker = Model3D(game.renderer, R.raw.finish_start)

    private val endMarker = Model3D(game.renderer, R.raw.finish_end)

    private val rockTexture: AbstractGlTexture = GraphicsFactory.create(
        game.renderer.context,
        R.drawable.finish_start,
        R.drawable.finish_start_mask,
    )

    private val effectSize = 0.1f

    /**
     * This is read once at construction, so effects must already be set by then; otherwise the !!
     * throws.
     */
    private val pathParams = game.effects!!.pathRenderer

    override fun load(i1: Int) {
        val model: Level = game.currentLevel ?: return
        val points = model.points

        // At lastIndex - 1, the end marker gets the first frame of the rock tile textures.
        if (i1 == model.lastIndex - 1) {
            val v3f3: Vector3? = points[model.lastIndex - 2]
            if (v3f3 != null) {
                val v3f4: Vector3? = points[model.lastIndex - 1]
                if (v3f4 != null) {
                    // With the points at x 1.0 and 0.6, deltaX is 0.4, so the marker sits at x 0.6
                    // - 0.18 = 0.42 and is turned 18 degrees.
                    val deltaX = v3f3.x - v3f4.x
                    endMarker.loaded = true

                    val exit = (game.tileLayer!!.tileFrames.get(TileType.Rock) as Array<AbstractGlTexture>)[0]

                    val endX = points[model.lastIndex - 1]!!.x - 0.45f * deltaX
                    val endY = model.lastIndex - 0.45f
                    val endZ = model.depth - 0.05f

                    opaqueModels.put(
                        i1,
                        SceneNode(endMarker, exit, endX, endY, endZ, effectSize, effectSize, effectSize, 45.0f * deltaX)
                    )
                }
            }
        }
        // The last index gets the start marker from the same two points; a null point leaves it
        // without one, as at the end marker.
        if (i1 == model.lastIndex) {
            val v3f5: Vector3 = points[model.lastIndex - 2] ?: return
            val deltaX = v3f5.x - (points[model.lastIndex - 1] ?: return).x
            startMarker.loaded = true

            val startX = points[model.lastIndex - 1]!!.x - 0.45f * deltaX
            val startY = model.lastIndex - 0.45f
            val startZ = model.depth - 0.05f

            this.opaqueModels.put(
                i1,
                SceneNode(startMarker, this.rockTexture, startX, startY, startZ, effectSize, effectSize, effectSize, 45.0f * deltaX)
            )
        }
    }

    override fun getProgram(): ShaderProgram {
        return pathParams
    }
}
