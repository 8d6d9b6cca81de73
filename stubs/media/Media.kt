// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package media

object MediaLog { fun error(message: String?, throwable: Throwable?) {} }
class ParsableByteArray(size: Int) { @JvmField val data = ByteArray(size) }
