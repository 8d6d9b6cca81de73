/*
 * Given a time, reads each cached texture's textureId, then calls update(time) on every
 * ShaderProgram in the renderer's pendingActions list, in index order.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

import java.util.concurrent.Callable

class StateUpdateTask(val app: GameApplicationFull, val time: Long) :
    Callable<Unit?> {
    override fun call() {
        val renderer = app.renderer()
        val textures = renderer.resources.textureCache

        val it1: MutableIterator<*> = textures.values.iterator()

        while (it1.hasNext()) {
            val texture: AbstractGlTexture = it1.next() as AbstractGlTexture
            // The value is discarded; only the getter call itself has an effect.
            texture.textureId
        }

        val programs: List<ShaderProgram> =
            renderer.pendingActions
        val tsize = programs.size

        for (j in 0 until tsize) {
            val program: ShaderProgram = programs[j]
            program.update(time)
        }
    }
}
