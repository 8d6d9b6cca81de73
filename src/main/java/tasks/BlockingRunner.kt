/*
 * The caller's thread stays blocked until the block returns or throws; an exception is rethrown to
 * the caller.
 */
package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Runs a coroutine block on the calling thread and returns its result. */
object BlockingRunner {
    fun <T> execute(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
}
