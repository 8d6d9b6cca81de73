// Stand-in for third-party library internals (a listenable future, a serializer lookup); no job of
// the game reaches it.
package common

import java.util.concurrent.Executor
import kotlin.reflect.KType

interface ObservableFuture {
    fun cancel(mayInterruptIfRunning: Boolean): Boolean
    fun addListener(listener: Runnable, executor: Executor)
}
/**
 * Always null; kotlinx.serialization's serializer lookup returns a serializer or throws
 * SerializationException.
 */
object KotlinUtils { fun serializer(module: Any?, type: KType): Any? = null }
