// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package androidx.work

import common.ObservableFuture
import futures.MeshPart

open class ListenableWorker {
    open fun startWork(): ObservableFuture = MeshPart()
    fun getForegroundInfoAsync(): ObservableFuture = MeshPart()
}
open class CoroutineWorker : ListenableWorker() { companion object { fun b(worker: CoroutineWorker?) {} } }
class Logger { companion object { fun get() = Logger() } }
class o_2
class p_2
