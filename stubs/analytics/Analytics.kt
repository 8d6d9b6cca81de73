// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package analytics

import mediasource.PeriodId

class AnalyticsEvent(val type: Int)
class AnalyticsCollector {
    @JvmField val listeners = Listeners()
    @JvmField val periodTracker = PeriodTracker()
    /**
     * Gives null, where ExoPlayer's analytics collector always builds an event time.
     */
    fun currentEventTime(): Any? = null
    fun generateEventTime(periodId: PeriodId?): Any? = null
    fun generateReadingEventTime(): Any? = null
    fun sendEvent(eventTime: Any?, eventId: Int, event: Any?) {}
    class Listeners {
        fun sendEvent(eventId: Int, event: Any?) {}
        fun release() {}
    }
    class PeriodTracker { @JvmField var playingPeriod: Any? = null }
}
