// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package workdb

class WorkTask
