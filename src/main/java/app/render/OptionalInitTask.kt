package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation

/** Waits for the optional loader (the music player, which nothing else starts) and returns it. */
class OptionalInitTask(val app: GameApplicationFull, completion: Continuation<*>? = null) {
    /**
     * 0 means not started, 1 means progressJob has returned or suspended.
     */
    var state = 0
    var result: Any? = null

    suspend fun run(): Any? {
        when (state) {
            0 -> {
                val x = app.progressJob
                // State is set before the call so a resume after suspension takes the branch for
                // state 1.
                state = 1
                val o = x.await()
                result = o
                return o
            }

            1 -> {
                // On resume, the delivered result becomes this task's result.
                return result
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

}
