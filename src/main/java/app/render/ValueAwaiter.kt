/*
 * Suspends until this Deferred completes, then stores its result in state.element.
 */
package app.render

import kotlin.jvm.internal.Ref

suspend fun <T : Any?> kotlinx.coroutines.Deferred<T>.awaitValue(state: Ref.ObjectRef<T>) { state.element = this.await() }
