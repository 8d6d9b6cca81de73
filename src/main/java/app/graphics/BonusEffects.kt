/*
 * Keeps one bobbing, spinning scene node per level position that has a bonus, keyed by position
 * index in opaqueModels and drawn with the effects' path renderer. load creates a node for an
 * index. On each call, update first handles any bonus recorded in the renderer's takenBonus, then
 * re-poses the nodes through updateEffect. Handling a taken bonus detaches its point data from
 * nearby tiles, drops its node and spawns one splash particle and ten horizon particles at its
 * position. computeDepth supplies the shared height, so nodes, particles and the level's point
 * data agree.
 */
package app.graphics

import app.render.AbstractGlTexture
import app.render.Model3D
import app.render.ModelBatch
import app.render.SceneNode
import app.render.ShaderProgram
import app.render.Vector3
import game.GameRenderer
import game.Level
import util.MathUtils
import java.util.Random
import kotlin.math.PI
import kotlin.math.sin

class BonusEffects(
    private val context: RenderContext,
) : ModelBatch(context.game as GameRenderer) {

    /**
     * Does nothing when the level has no position at index, so indices without a bonus get no
     * node. The node takes the context's model, texture and colour, keeps the position as keyFrom
     * and is posed at once by updateEffect rather than waiting for the next update.
     */
    override fun load(index: Int) {
        val context = this.context
        val gameRenderer = context.game as GameRenderer
        if ((gameRenderer.currentLevel as Level).positions.get(index) != null) {
            val vector3f = (gameRenderer.currentLevel as Level).positions.get(index)
            if (vector3f != null) {
                val sceneNode = SceneNode(
                    context.model as Model3D,
                    context.texture as AbstractGlTexture,
                    FloatArray(16)
                )
                opaqueModels.put(index, sceneNode)
                sceneNode.applyColor(context.color as FloatArray)
                sceneNode.keyFrom = vector3f
                this.updateEffect(sceneNode)
            }
        }
    }

    /**
     * Needs the renderer's effects to be set; otherwise the !! throws NullPointerException.
     */
    override fun getProgram(): ShaderProgram {
        val p = (this.context.game as GameRenderer).effects!!
        return p.pathRenderer
    }

    override fun update() {
        val g = this.context.game as GameRenderer
        val takenBonus = g.takenBonus
        val opaqueModels = this.opaqueModels
        if (takenBonus != null) {
            // takenBonus holds the index of the taken position, and clearing it right away makes
            // this block run once per taken bonus.
            val index = takenBonus.toInt()
            val bonusTime = System.nanoTime()
            g.takenBonus = null
            val backgroundLayer = g.backgroundLayer
            val level = g.currentLevel
            val data = level?.pointData?.get(index)
            if (data != null) {
                // Detach the taken bonus point from the neighbouring tiles.
                for (i in -1..1) {
                    // Covers index-1, index and index+1, so the point data is taken off whichever
                    // neighbouring node or overflow tile holds it; missing entries are passed over
                    // by the safe calls.
                    val idx = i + index
                    opaqueModels.get(idx)?.children?.remove(data)
                    g.tileLayer?.overflowTiles?.get(idx)?.children?.remove(data)
                }
            }
            if (backgroundLayer != null) {
                val bonusEffects = backgroundLayer.bonusEffects as BonusEffects?
                val model = bonusEffects?.opaqueModels?.get(index)
                // The node is removed before the loop at the end of update, so when this batch is
                // the background layer's bonus effects, the taken node is no longer posed in this
                // same call.
                if (model != null) {
                    (backgroundLayer.bonusEffects as BonusEffects?)?.opaqueModels?.remove(index)
                    val keyFrom = model.keyFrom
                    if (keyFrom != null) {
                        val effects = backgroundLayer.bonusEffects as BonusEffects?
                        if (effects != null) {
                            // Both particle kinds start at the node's bobbing height for this
                            // frame.
                            val computeDepth = effects.computeDepth(keyFrom)
                            val particleSystem = g.splashParticles
                            if (particleSystem != null) {
                                val keyX = keyFrom.x
                                val keyY = keyFrom.y
                                val color = model.color
                                val models = particleSystem.models as ArrayList<*>
                                val emitter = particleSystem.emitter
                                // One splash particle: a random model from the system's list,
                                // scaled to 0.2, with the taken node's colour and heading along a
                                // copy of the system's direction.
                                val newModel = SceneNode(
                                    models[(emitter.context as Random).nextInt(models.size)] as Model3D,
                                    emitter.resource as AbstractGlTexture,
                                    FloatArray(16)
                                )
                                newModel.frame1 = 0
                                newModel.keyFrom = Vector3(keyX, keyY, computeDepth)
                                newModel.keyTo = Vector3(particleSystem.direction as Vector3)
                                newModel.color = color
                                newModel.setTransform(keyX, keyY, computeDepth, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f)
                                particleSystem.items.add(newModel)
                            }
                            val horizon = g.horizonEffects
                            if (horizon != null) {
                                val model2 = horizon.resource
                                if (model2 != null) {
                                    val keyX2 = keyFrom.x
                                    val keyY2 = keyFrom.y
                                    val emitterContext = model2.emitter
                                    // Ten horizon particles, each with a random texture and a last
                                    // constructor value from -100 to 99, since nextInt(200) gives
                                    // 0 to 199.
                                    for (i in 0 until 10) {
                                        val e = emitterContext.context
                                        val random2 = -100.0f + e.random.nextInt(200)
                                        val textures = model2.textures
                                        val size = model2.size
                                        val particle = SceneNode(
                                            model2.model,
                                            textures[e.random.nextInt(textures.size)],
                                            keyX2,
                                            keyY2,
                                            computeDepth,
                                            size,
                                            size,
                                            size,
                                            random2
                                        )
                                        particle.frame1 = 1
                                        val initialVec = Vector3(0.0f, 1.0f, 0.0f)
                                        particle.keyTo = initialVec
                                        val randomFloat = e.random.nextFloat()
                                        // Scales the upward vector to a length between 0.03 and
                                        // 0.09 divided by the particle size; with size 0.5 that is
                                        // 0.06 to 0.18. Each particle goes to the front of the
                                        // item list.
                                        initialVec.scale(((randomFloat * 0.06f) + 0.03f) / model2.size)
                                        model2.items.add(0, particle)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Prints how many nanoseconds the taken-bonus handling took, counted from bonusTime.
            val bonusStringBuilder = StringBuilder()
            bonusStringBuilder.append("bonusTime = ")
            bonusStringBuilder.append(System.nanoTime() - bonusTime)
            val bonusString = bonusStringBuilder.toString()
            println(bonusString)
        }
        // Walks the entries by position with valueAt and re-poses each node on every update, so
        // the bob and spin advance.
        for (i in 0 until opaqueModels.size()) {
            val model = opaqueModels.valueAt(i)
            updateEffect(model)
        }
    }

    /** Height of an effect above its point, bobbing with the frame counter. */
    fun computeDepth(vector3f: Vector3): Float {
        // The base height is 0.6 above the point, and the sine repeats every 100 frames: frame 25
        // gives sin(0.5π)=1 and a height of z+0.9, while frame 75 gives -1 and z+0.3.
        val f = vector3f.z + 0.6f
        return sin((context.game as GameRenderer).frameCount % 100 / 50.0f * PI).toFloat() * 0.3f + f
    }

    /**
     * Poses a node at its keyFrom position and current height, then copies that height into slot 2
     * of the point-data entry that MathUtils.toIndex picks from the y coordinate. Nodes without
     * keyFrom are left unchanged.
     */
    fun updateEffect(q1: SceneNode) {
        val k = q1.keyFrom
        if (k != null) {
            val g = this.context.game as GameRenderer
            val computeDepth = computeDepth(k)
            // The last argument turns with the frame counter, offset by 17 per unit of y: at y 2
            // and frame 400 it is 34 + 40 = 74.
            q1.setTransform(
                k.x,
                k.y,
                computeDepth,
                1f,
                1f,
                1f,
                0f,
                k.y * 17 + g.frameCount % 360,
            )
            val m = g.currentLevel
            if (m != null) {
                val m1 = m.pointData
                if (m1 != null) {
                    val size = m1.get(MathUtils.toIndex(k.y)) as FloatArray?
                    if (size != null) {
                        size[2] = computeDepth
                    }
                }
            }
        }
    }
}
