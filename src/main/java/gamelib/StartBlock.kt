/*
 * Each invocation builds a fresh StartupCoroutine for the holder and returns once its run returns.
 */
package gamelib

import app.render.AppHolder
import app.render.StartupCoroutine
import kotlinx.coroutines.CoroutineScope

/** Start block launched once ad_settings.txt is loaded: reads the settings and starts what follows. */
class StartBlock(val starter: AppHolder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = StartupCoroutine(starter).run()
}
