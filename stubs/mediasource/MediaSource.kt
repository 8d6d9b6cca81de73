// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package mediasource

import extractor.SeekInfo

class PeriodId {
    @JvmField val periodUid: Any = Any()
    /**
     * Always false; ExoPlayer's MediaPeriodId is an ad when its ad group index is set.
     */
    fun isAd() = false
}
class ProgressivePeriod {
    @JvmField var seekMap: SeekInfo? = null
    @JvmField var metadataHeaders: Any? = null
    @JvmField var durationUs = 0L
    @JvmField var live = false
    @JvmField var lengthKnown = false
    @JvmField var dataType = 0
    @JvmField var prepared = false
    @JvmField val listener = Listener()
    fun maybeFinishPrepare() {}
    class Listener { fun onSourceInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean) {} }
}
