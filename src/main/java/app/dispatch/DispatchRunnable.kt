/*
 * Packs many unrelated deferred tasks into one Runnable. In run, kind selects a branch that casts
 * target and payload to its own types and then acts, so each instance must be built with a
 * matching pair or run throws ClassCastException. The branches cover player event delivery and
 * merging playback updates, media period source info, serial executor chaining, work future
 * completion and cancellation, constraint listener refreshes, audio track release, async font
 * application, and sizing and loading a promotional image. The three longest branches are split
 * into private helpers that run calls.
 */
package app.dispatch

import android.graphics.Typeface
import android.media.AudioTrack
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.room.SerialExecutor
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.p_2
import audio.AudioOutput
import com.inmobi.ads.InMobiBanner
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.sdk.controller.v_2
import com.vungle.ads.internal.util.h_2
import common.ObservableFuture
import constraints.ConstraintListener
import consumers.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import decoder.DecoderStats
import decoder.ReuseEvaluation
import delivery.Receiver
import events.TypedEvent
import extractor.SeekInfo
import extractor.UnseekableInfo
import futures.Cancellation
import futures.MeshPart
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import loader.LoadCallback
import loader.LoadSession
import mediasource.PeriodId
import mediasource.ProgressivePeriod
import mediautil.Checks
import mediautil.PlatformInfo
import mediautil.ValueProvider
import messaging.MessageSender
import player.FrameSizeEvent
import player.ListenerEvent
import player.MediaFormat
import player.MediaTimeline
import player.PlaybackUpdate
import player.PlayerEngine
import player.PlayerEventBridge
import player.PlaylistTimeline
import player.SourceHolderSnapshot
import promo.PromoState
import app.render.AdManager
import app.render.Logger
import reporting.EventReporter
import shared.ErrorResumeListener
import shared.GenerationalId
import shared.PairHolder
import sync.Condition
import trackers.StateTracker
import video.FrameSize
import widget.TextHelper
import work.WorkProcessor
import work.WorkRunner
import workconfig.WorkConfig
import workutils.ForegroundTask

/**
 * Kinds 0 to 28 have explicit branches; any other kind runs the promotional image branch.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : Runnable {

    // Shortcut for kind 18; the evaluation argument is not used.
    constructor(listener: ErrorResumeListener?, format: MediaFormat?, evaluation: ReuseEvaluation?) :
        this(18, listener, format)

    private fun updatePlayerState() {
        val holder = target as PairHolder
        // The empty synchronized block returns only once no other thread holds the stats object's
        // monitor, and it makes that thread's earlier writes visible here.
        synchronized(payload as DecoderStats) {}
        val listener = holder.second as PlayerEventBridge
        PlatformInfo.sdkInt
        val collector = listener.player.analytics
        // The event time is taken for the currently playing period and sent with event id 1013.
        collector.sendEvent(
            collector.generateEventTime(collector.periodTracker.playingPeriod as PeriodId),
            1013,
            ListenerEvent(24),
        )
    }

    private fun releaseAudioTrack() {
        val track = target as AudioTrack
        val released = payload as Condition
        // Because of finally, the condition is opened and the pending count decremented even when
        // flush or release throws.
        try {
            track.flush()
            track.release()
        } finally {
            released.open()
            synchronized(AudioOutput.releaseLock) {
                // With two releases pending, the first leaves the count at 1; the second reaches
                // 0, shuts the shared executor down and clears it.
                if (--AudioOutput.pendingReleaseCount == 0) {
                    AudioOutput.releaseExecutor.shutdown()
                    AudioOutput.releaseExecutor = null
                }
            }
        }
    }

    private fun completeWorkerFuture() {
        val worker = target as ConstraintTrackingWorker
        val innerFuture = payload as ObservableFuture
        // The flag check and the future update share one synchronized block, so code locking the
        // same monitor cannot change the flag between them.
        synchronized(worker.d) {
            if (worker.e) {
                val f = worker.f
                WorkConfig.initMarker
                f.set(p_2())
            } else {
                worker.f.setFuture(innerFuture)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Resumes the continuation in the current thread without dispatching it again.
                with(target as CancellableContinuation<Unit>) { (payload as HandlerDispatcher).resumeUndispatched(Unit) }
            }
            1 -> {
                val owner = target as LoadCallback
                val inner = payload as LoadSession
                LoadSession.handleResult(inner, owner.loadable.result)
            }
            2 -> {
                val outer = target as EventReporter
                val row = payload as HashMap<*, *>
                EventReporter.sendParams(outer, row)
            }
            3 -> {
                val outer = target as ProgressivePeriod
                val ckObject = payload as SeekInfo
                // When metadata headers exist the stored seek map is unseekable, yet the listener
                // still receives seekability and duration from the original seek info.
                outer.seekMap = if (outer.metadataHeaders == null) ckObject else UnseekableInfo(-9223372036854775807L)
                outer.durationUs = ckObject.getDurationUs()
                // Live is true only when the length is unknown and the duration equals that
                // sentinel; live periods get data type 7, others 1.
                outer.live = !outer.lengthKnown && ckObject.getDurationUs() == -9223372036854775807L
                outer.dataType = if (outer.live) 7 else 1
                outer.listener.onSourceInfoRefreshed(outer.durationUs, ckObject.isSeekable(), outer.live)
                // Preparation is finished only once; a period that is already prepared is left
                // alone.
                if (!outer.prepared) outer.maybeFinishPrepare()
            }
            4 -> {
                MessageSender.send(target as MessageSender, payload as String)
            }
            5 -> {
                val serial = target as Runnable
                val chain = payload as SerialExecutor
                // Running scheduleNext in finally keeps the chain moving even when one task
                // throws.
                try {
                    serial.run()
                } finally {
                    chain.scheduleNext()
                }
            }
            6 -> {
                // Kinds 6 to 14 each pass their cast pair straight to a static helper and do
                // nothing else.
                IronSourceThreadManager.b(
                    target as Runnable,
                    payload as CountDownLatch,
                )
            }
            7 -> {
                v_2.i(target as v_2, payload as String)
            }
            8 -> {
                val inner = target as v_2.r_2
                val json = payload as String
                v_2.r_2.a(inner, json)
            }
            9 -> {
                val owner = target as com.vungle.ads.internal.load.d_2
                val err = payload as Throwable
                com.vungle.ads.internal.load.d_2.a.a(owner, err)
            }
            10 -> {
                val owner = target as com.vungle.ads.internal.platform.a_2
                val listener = payload as ValueCallback
                com.vungle.ads.internal.platform.a_2.a(owner, listener)
            }
            11 -> {
                val holder = target as com.vungle.ads.internal.ui.c_2
                val wv = payload as WebView
                com.vungle.ads.internal.ui.c_2.a(holder, wv)
            }
            12 -> {
                h_2.b(target as String, payload as (Any?, Any?) -> Unit)
            }
            13 -> {
                h_2.a(target as String, payload as (Any?) -> Unit)
            }
            14 -> com.wortise.ads.html.d_2.f(target as com.wortise.ads.html.d_2, payload as Uri)
            // The provider is read on this thread and its value is handed to the receiver at once.
            15 -> (payload as Receiver).receive((target as ValueProvider).provide())
            16 -> {
                val outer = target as ErrorResumeListener
                val e = payload as FrameSize
                val listener = outer.listener as PlayerEventBridge
                PlatformInfo.sdkInt
                // Sends listener event 25 carrying the new frame size.
                listener.player.listeners.sendEvent(25, FrameSizeEvent(e))
            }
            17 -> {
                val outer = target as ErrorResumeListener
                val ct = payload as DecoderStats
                // Kind 17 waits on the stats monitor like updatePlayerState, sends event 1020 with
                // the stats, and only then clears the stored video format.
                synchronized(ct) {}
                val listener = outer.listener as PlayerEventBridge
                PlatformInfo.sdkInt
                val owner = listener.player
                val collector = owner.analytics
                val eventTime = collector.generateEventTime(collector.periodTracker.playingPeriod as PeriodId)
                collector.sendEvent(eventTime, 1020, TypedEvent(eventTime, ct, 19))
                owner.videoFormat = null
            }
            18 -> {
                val outer = target as ErrorResumeListener
                val df = payload as MediaFormat
                val listener = outer.listener as PlayerEventBridge
                PlatformInfo.sdkInt
                val owner = listener.player
                // Kind 18 stores the format before sending event 1017, the reverse of the clearing
                // order in kind 17.
                owner.videoFormat = df
                val collector = owner.analytics
                collector.sendEvent(collector.generateReadingEventTime(), 1017, ListenerEvent(19))
            }
            19 -> {
                val holder = target as WorkProcessor
                val msg = payload as GenerationalId
                holder.onExecuted(msg, false)
            }
            20 -> {
                val owner = target as WorkRunner
                val future = payload as ObservableFuture
                // Cancellation flows one way: the payload future is cancelled only if the owner's
                // result future already holds a Cancellation; otherwise nothing happens.
                if (owner.resultFuture.value is Cancellation) future.cancel(true)
            }
            21 -> {
                val owner = target as PlayerEngine
                val p = payload as PlaybackUpdate
                // Each update acknowledges some pending operations. The discontinuity and
                // play-when-ready reason are recorded on every update, but the playback info is
                // applied only when the count reaches zero. For example, with 2 pending acks an
                // update carrying 1 leaves 1, so only its flags are kept.
                owner.pendingOperationAcks -= p.operationAcks
                val pendingOps = owner.pendingOperationAcks
                if (p.positionDiscontinuity) {
                    owner.pendingDiscontinuityReason = p.discontinuityReason
                    owner.pendingDiscontinuity = true
                }
                if (p.hasPlayWhenReadyChangeReason) {
                    owner.pendingPlayWhenReadyChangeReason = p.playWhenReadyChangeReason
                }
                if (pendingOps == 0) {
                    val afterTl = p.playbackInfo.timeline
                    // When the timeline changes from non-empty to empty, the masked window index
                    // and position are reset.
                    if (!owner.playbackInfo.timeline.isEmpty() && afterTl.isEmpty()) {
                        owner.maskingWindowIndex = -1
                        owner.maskingWindowPositionMs = 0L
                    }
                    if (!afterTl.isEmpty()) {
                        val flat = (afterTl as PlaylistTimeline).timelines
                        val lst = Arrays.asList(*flat)
                        // The playlist must hold exactly one child timeline per media source
                        // holder, and each holder receives the child at its own index.
                        Checks.checkState(lst.size == owner.mediaSourceHolders.size)
                        for (idx in 0 until lst.size) {
                            (owner.mediaSourceHolders.get(idx) as SourceHolderSnapshot).timeline =
                                lst.get(idx) as MediaTimeline
                        }
                    }
                    var newPosChanged = false
                    var newPos = -9223372036854775807L
                    if (owner.pendingDiscontinuity) {
                        // A new position is reported only if the period changed or the
                        // discontinuity start differs from the current position.
                        newPosChanged =
                            p.playbackInfo.periodId != owner.playbackInfo.periodId ||
                                p.playbackInfo.discontinuityStartPositionUs != owner.playbackInfo.positionUs
                        if (newPosChanged) {
                            // Outside ads the start is converted to window time; for example, a
                            // start of 2,000,000 us in a period at 500,000 us within its window
                            // gives 2,500,000. For ads or an empty timeline the raw start is used.
                            newPos =
                                if (afterTl.isEmpty() || p.playbackInfo.periodId.isAd()) {
                                    p.playbackInfo.discontinuityStartPositionUs
                                } else {
                                    val mi = p.playbackInfo
                                    afterTl.getPeriodByUid(mi.periodId.periodUid, owner.period)
                                    mi.discontinuityStartPositionUs + owner.period.positionInWindowUs
                                }
                        }
                    }
                    // The pending discontinuity is consumed here, so a later update does not
                    // report it again.
                    owner.pendingDiscontinuity = false
                    owner.updatePlaybackInfo(
                        p.playbackInfo,
                        1,
                        owner.pendingPlayWhenReadyChangeReason,
                        newPosChanged,
                        owner.pendingDiscontinuityReason,
                        newPos,
                    )
                }
            }
            22 -> {
                val listeners = target as List<ConstraintListener>
                val tracker = payload as StateTracker
                listeners.forEach { l ->
                    l.currentValue = tracker.currentState
                    l.updateCallback(l.callback, l.currentValue)
                }
            }
            23 -> {
                updatePlayerState()
            }
            24 -> {
                releaseAudioTrack()
            }
            25 -> {
                val owner = target as ForegroundTask
                val ff = payload as MeshPart
                // A cancelled owner future cancels the payload future; otherwise the payload
                // future is chained to the worker's foreground info request.
                if (owner.future.value !is Cancellation) {
                    ff.setFuture(owner.worker.getForegroundInfoAsync())
                } else {
                    ff.cancel(true)
                }
            }
            26 -> {
                completeWorkerFuture()
            }
            27 -> {
                // Forwards the banner and the callback to a static method.
                InMobiBanner.a(target as InMobiBanner, payload as () -> Unit)
            }
            28 -> {
                val outer = target as PairHolder
                val tf = payload as Typeface
                val stateObj = outer.second as TextHelper
                val containerRef = outer.first as WeakReference<*>
                // The typeface is applied only while an async font is still pending. If the weak
                // reference has been cleared, the typeface is still stored but no view is updated.
                if (stateObj.asyncFontPending) {
                    stateObj.fontTypeface = tf
                    val tv = containerRef.get() as TextView?
                    tv?.setTypeface(tf, stateObj.style)
                }
            }
            else -> {
                val paintSet = target as PromoState
                val adManager = payload as AdManager
                if (paintSet.appToPromote != null) {
                    val app = adManager.app
                    val metrics = app.renderer()
                    val sizePx = minOf(metrics.getViewWidth(), metrics.getViewHeight())
                    // For example, a 600 px short side gives 400, which rounds down to 256; 1080
                    // gives 720, capped at 512. Below 128 px the size is set to 512 directly.
                    paintSet.adImageSize = if (sizePx >= 128) minOf(sizePx * 2 / 3, 512) else 512
                    // Round down to a power of two from 8 to 512; sizes below 8 become 1.
                    var powerOfTwo = 1
                    for (i in 3..9) {
                        if (paintSet.adImageSize < Math.round(Math.pow(2.0, i.toDouble())).toInt()) break
                        powerOfTwo = Math.round(Math.pow(2.0, i.toDouble())).toInt()
                    }
                    paintSet.adImageSize = powerOfTwo
                    app.getLogger()
                    Logger.log(
                        "AD_Control",
                        "start read appToPromouteFile ${paintSet.appToPromote}  adImageSize=${paintSet.adImageSize}",
                    )
                    val oldImage = paintSet.adImage
                    // The bitmap file name is the promoted app value followed by .jpg, loaded
                    // square at the computed size.
                    paintSet.adImage = app.bitmapCache().loadScaledBitmap(
                        paintSet.adImageSize,
                        paintSet.adImageSize,
                        (paintSet.appToPromote as String) + ".jpg",
                    )
                    // The previous bitmap is recycled even if the new load returned null, which
                    // leaves adImage null.
                    oldImage?.recycle()
                    if (paintSet.adImage != null) {
                        // promotedApp changes only when a bitmap was actually loaded.
                        paintSet.promotedApp = paintSet.appToPromote as String
                    }
                } else {
                    adManager.app.getLogger()
                    Logger.log("AD_Control", "no app to promoute :(")
                }
            }
        }
    }
}
