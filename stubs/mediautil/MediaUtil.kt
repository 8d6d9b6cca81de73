// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package mediautil

/**
 * Never throws; the library's checkState throws IllegalStateException when the expression is
 * false.
 */
object Checks { fun checkState(expression: Boolean) {} }
object PlatformInfo { @JvmField val sdkInt = 0 }
class ValueProvider { fun provide(): Any? = null }
