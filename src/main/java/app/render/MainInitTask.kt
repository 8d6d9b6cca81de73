package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the main loader (the renderer) and returns it. */
class MainInitTask(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    /**
     * 0 means not started, 1 means storageJob has returned or suspended.
     */
    var state = 0
    var result: Any? = null

    override suspend fun invoke(p1: CoroutineScope): Any? {
        val result2: Any?
        when (this.state) {
            0 -> {

                // State is set before the call so a resume after suspension takes the branch for
                // state 1.
                this.state = 1
                val x = app.storageJob
                result2 = x.await()
                result = result2

                return result2
            }

            1 -> {
                // On resume, the delivered result becomes this task's result.
                return result
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
