// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package androidx.work.impl.workers

import android.content.Context
import androidx.work.ListenableWorker
import futures.MeshPart
import java.util.UUID
import java.util.concurrent.Executor

class ConstraintTrackingWorker : ListenableWorker() {
    @JvmField val future = MeshPart()
    @JvmField val inputData = Data()
    @JvmField val workerFactory = WorkerFactory()
    @JvmField val applicationContext: Context? = null
    @JvmField val workerParameters: Any? = null
    @JvmField var delegate: ListenableWorker? = null
    @JvmField val id: UUID = UUID(0L, 0L)
    @JvmField val lock = Any()
    @JvmField val areConstraintsUnmet = false
    @JvmField val backgroundExecutor = Executor { }
    @JvmField val d = Any()
    @JvmField val e = false
    @JvmField val f = MeshPart()
    /**
     * getString always gives null here; WorkManager's Data returns the value stored under the key.
     */
    class Data { fun getString(key: String): String? = null }
    class WorkerFactory {
        fun createWorkerWithDefaultFallback(context: Context?, className: String, parameters: Any?): ListenableWorker? = null
    }
}
