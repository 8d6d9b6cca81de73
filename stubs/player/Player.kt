// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package player

import analytics.AnalyticsCollector
import mediasource.PeriodId
import video.FrameSize

class FrameSizeEvent(val size: FrameSize?)
class ListenerEvent(val type: Int)
class MediaFormat
class PlayerController
class PlayerTask { fun execute() {} }
class PlayerMessage {
    @JvmField val target = Target()
    @JvmField val type = 0
    @JvmField val payload: Any? = null
    fun markAsProcessed(isDelivered: Boolean) {}
    class Target { fun handleMessage(messageType: Int, message: Any?) {} }
}
open class MediaTimeline {
    /**
     * Always reports empty; ExoPlayer's Timeline is empty only when it has no windows.
     */
    open fun isEmpty() = true
    /**
     * Returns period untouched; ExoPlayer's Timeline fills it from the period that uid names, so
     * positionInWindowUs keeps whatever the caller left there.
     */
    fun getPeriodByUid(uid: Any, period: Period): Period = period
    class Period { @JvmField var positionInWindowUs = 0L }
}
class PlaylistTimeline : MediaTimeline() { @JvmField val timelines: Array<MediaTimeline> = arrayOf() }
class SourceHolderSnapshot { @JvmField var timeline = MediaTimeline() }
class PlaybackInfo {
    @JvmField val timeline = MediaTimeline()
    @JvmField val periodId = PeriodId()
    @JvmField val discontinuityStartPositionUs = 0L
    @JvmField val positionUs = 0L
}
class PlaybackUpdate {
    @JvmField val operationAcks = 0
    @JvmField val positionDiscontinuity = false
    @JvmField val discontinuityReason = 0
    @JvmField val hasPlayWhenReadyChangeReason = false
    @JvmField val playWhenReadyChangeReason = 0
    @JvmField val playbackInfo = PlaybackInfo()
}
class PlayerEngine {
    @JvmField val analytics = AnalyticsCollector()
    @JvmField val listeners = AnalyticsCollector.Listeners()
    @JvmField var videoFormat: MediaFormat? = null
    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingPlayWhenReadyChangeReason = 0
    @JvmField var playbackInfo = PlaybackInfo()
    @JvmField var maskingWindowIndex = 0
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val mediaSourceHolders: List<Any?> = emptyList()
    @JvmField val period = MediaTimeline.Period()
    fun updatePlaybackInfo(info: PlaybackInfo, timelineChangeReason: Int, playWhenReadyChangeReason: Int,
        positionDiscontinuity: Boolean, discontinuityReason: Int, discontinuityPositionUs: Long) {}
}
class PlayerEventBridge { @JvmField val player = PlayerEngine() }
