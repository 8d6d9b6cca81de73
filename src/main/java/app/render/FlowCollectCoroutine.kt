package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.CoroutineScope

class FlowCollectCoroutine(val app: GameApplicationFull) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return app.secondResult.await()
    }
}
