/*
 * Pairs a list of particle nodes with two ParticleStep instances; update drops its step's result
 * while lifeFunction returns it, so the kind given to each step decides what each method does.
 */
package game

import app.render.Model3D
import app.render.SceneNode
import app.render.Vector3

/** Live pick-up particles: each frame [update] moves one and [lifeFunction] tells what is left of it. */
class ParticleSystem(
    val emitter: SplashEmitter,
    val models: List<Model3D>,
    private val updateStep: ParticleStep,
    private val lifeStep: ParticleStep,
    val direction: Vector3,
) {
    val items = ArrayList<SceneNode>()

    fun update(item: SceneNode) {
        updateStep(item)
    }

    fun lifeFunction(item: SceneNode): Float = lifeStep(item)
}
