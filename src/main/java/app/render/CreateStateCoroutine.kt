package app.render

import kotlinx.coroutines.CoroutineScope

/** Builds the screens' scene state of [renderer]. */
class CreateStateCoroutine(val renderer: GameRenderer) : suspend (CoroutineScope) -> Any? {
    // Waits until the renderer's constructor (begun by storageJob) has returned, so its subclass fields exist.
    override suspend fun invoke(scope: CoroutineScope): Any? = renderer.activity.storageJob.await().let { GameScene(renderer, renderer.activity) }
}
