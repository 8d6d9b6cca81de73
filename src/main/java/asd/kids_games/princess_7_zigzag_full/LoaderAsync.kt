/*
 * Glue for Java callers: an async overload that casts an untyped Function2 to a suspend block and
 * hands it to kotlinx async with the given start mode, and a setValue that forwards progress only
 * when the label is non-null.
 */
package asd.kids_games.princess_7_zigzag_full

import app.render.ProgressLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** async for the loaders written in Java as suspend lambdas, which Kotlin sees as plain Function2. */
@Suppress("UNCHECKED_CAST")
fun CoroutineScope.async(start: CoroutineStart = CoroutineStart.DEFAULT, block: Function2<*, *, *>): Deferred<Any?> =
    async(start = start, block = block as suspend CoroutineScope.() -> Any?)

/** Shows the loading progress, if the label exists yet. */
fun ProgressLabel?.setValue(progress: Float) {
    this?.setProgress(progress)
}
