// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package workimpl

import android.content.Context

class WorkManagerImpl {
    @JvmField val workDatabase = WorkDatabase()
    @JvmField val trackers: Any? = null
    class WorkDatabase { fun workSpecDao() = WorkSpecDao() }
    class WorkSpecDao { fun getWorkSpec(id: String): Any? = null }
    /**
     * A new object on every call, unlike WorkManager's single shared instance.
     */
    companion object { fun getInstance(context: Context?) = WorkManagerImpl() }
}
