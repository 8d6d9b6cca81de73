/*
 * Awaits the application's loaderJob inside the caller's coroutine and casts the result to
 * DownloadManager; a failed job rethrows its exception, and a value of another type throws
 * ClassCastException.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until app.loaderJob completes and returns its result.
 */
suspend fun awaitDownloadManager(app: GameApplicationFull) = app.loaderJob.await()

/** [awaitDownloadManager] as a block for runBlocking. */
class WaitForDownloadManager(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> DownloadManager {
    override suspend fun invoke(scope: CoroutineScope) = awaitDownloadManager(app) as DownloadManager
}
