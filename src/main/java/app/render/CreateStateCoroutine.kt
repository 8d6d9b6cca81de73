package app.render

import kotlinx.coroutines.CoroutineScope

/** Builds the screens' scene state of [renderer]. */
class CreateStateCoroutine(val renderer: GameRenderer) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = GameScene(renderer, renderer.activity)
}
