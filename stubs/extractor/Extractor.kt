// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package extractor

interface SeekInfo {
    fun getDurationUs(): Long
    fun isSeekable(): Boolean
}
class UnseekableInfo(private val durationUs: Long) : SeekInfo {
    override fun getDurationUs() = durationUs
    override fun isSeekable() = false
}
/**
 * Reads nothing and reports end of input; ExoPlayer's readFully fills target first.
 */
class ExtractorInput { fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean) = false }
