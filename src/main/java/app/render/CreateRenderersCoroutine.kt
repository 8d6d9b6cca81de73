package app.render

import kotlinx.coroutines.CoroutineScope

/** Builds the level (3D scene) renderer of [renderer]. */
class CreateRenderersCoroutine(val renderer: GameRenderer) : suspend (CoroutineScope) -> Any? {
    // Waits until the renderer's constructor (begun by storageJob) has returned, so its subclass fields exist.
    override suspend fun invoke(scope: CoroutineScope): Any? = renderer.activity.storageJob.await().let { game.GameRenderer(renderer) }
}
