// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package workutils

import androidx.work.ListenableWorker
import futures.MeshPart

class ForegroundTask { @JvmField val future = MeshPart(); @JvmField val worker = ListenableWorker() }
