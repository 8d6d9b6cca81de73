/*
 * Registered under the CoroutineExceptionHandler key, so a scope whose context holds it sends
 * uncaught coroutine failures to Logger.printError.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Logs failures of the application's coroutines. */
class AppExceptionHandler(val app: GameApplicationFull) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.printError(exception)
    }
}
