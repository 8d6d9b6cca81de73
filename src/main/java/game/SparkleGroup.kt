/*
 * Loads five textures through the renderer's resources and builds the model by hand: two square
 * meshes in the z = 0 plane with full texture coordinates, flagged loaded only once both are
 * added.
 */
package game

import app.model.MeshData
import app.render.AbstractGlTexture
import app.render.Model3D
import app.render.SceneNode
import app.render.VertexBuffer
import asd.kids_games.princess_7_zigzag_full.R

/**
 * Sparkles of taken bonuses: a two-frame quad (full and small) so a sparkle flickers between them,
 * a few colours, and the live sparkles, which the level renderer moves, fades and drops.
 */
class SparkleGroup(val emitter: HorizonEffects) {
    val items = ArrayList<SceneNode>()
    val size = 0.1f
    val model = Model3D(emitter.context.renderer)
    val textures: Array<AbstractGlTexture> = arrayOf(R.drawable.y, R.drawable.r, R.drawable.g, R.drawable.b, R.drawable.v)
        .map { emitter.context.renderer.resources.loadTexture(it) }.toTypedArray()

    init {
        // Half-width 0.5 gives corners at ±0.5, a 1-unit square; 0.15 gives a 0.3-unit square.
        for (s in floatArrayOf(0.5f, 0.15f)) {
            val mesh = MeshData()
            mesh.positions = arrayOf(floatArrayOf(-s, -s, 0f), floatArrayOf(s, -s, 0f), floatArrayOf(s, s, 0f), floatArrayOf(-s, s, 0f))
            mesh.texCoords = arrayOf(floatArrayOf(0f, 0f), floatArrayOf(1f, 0f), floatArrayOf(1f, 1f), floatArrayOf(0f, 1f))
            // A single normal facing +z serves the whole flat quad.
            mesh.normals = arrayOf(floatArrayOf(0f, 0f, 1f))
            mesh.indices = intArrayOf(0, 1, 2, 0, 1, 2, 0, 0, 0, 0, 2, 3, 0, 2, 3, 0, 0, 0)
            model.meshes.add(VertexBuffer(mesh))
        }
        model.loaded = true
    }
}
