// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package workconfig

object WorkConfig { @JvmField val initMarker: Any? = null }
