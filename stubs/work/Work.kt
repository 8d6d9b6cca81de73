// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package work

import futures.MeshPart
import shared.GenerationalId

class WorkProcessor { fun onExecuted(id: GenerationalId, needsReschedule: Boolean) {} }
class WorkRunner { @JvmField val resultFuture = MeshPart() }
