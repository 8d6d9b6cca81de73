package app.render

import kotlinx.coroutines.CoroutineScope

/** Builds the level (3D scene) renderer of [renderer]. */
class CreateRenderersCoroutine(val renderer: GameRenderer) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = game.GameRenderer(renderer)
}
