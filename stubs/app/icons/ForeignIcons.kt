// Stand-in for media player and work scheduler internals that the merged classes of app.icons and
// reader name; no job of the game reaches them.
package app.icons

import android.media.MediaCodecInfo

class CodecCallback {
    @JvmField val lock = Any()
    @JvmField val shutDown = false
    @JvmField var pendingFlushCount = 0L
    fun setInternalException(e: Exception) {}
    fun flushInternal() {}
}
interface CodecQuery {
    fun getCodecCount(): Int
    fun getCodecInfoAt(index: Int): MediaCodecInfo
    fun secureDecodersExplicit(): Boolean
    fun isFeatureSupported(feature: String, mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean
    fun isFeatureRequired(feature: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean
}
class WorkConstraintsTracker(trackers: Any?, callback: Any?) {
    fun replace(workSpecs: List<*>) {}
    /**
     * Always false; WorkManager's tracker reports true once no constraint controller holds the
     * work spec back.
     */
    fun areAllConstraintsMet(workSpecId: String) = false
}
