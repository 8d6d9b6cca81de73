package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until app.loaderJob completes and returns its result.
 */
suspend fun warmupJob(app: GameApplicationFull) = app.loaderJob.await()

/** [warmupJob] as a block for runBlocking. */
class WarmupJob(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> DownloadManager {
    override suspend fun invoke(scope: CoroutineScope) = warmupJob(app) as DownloadManager
}
