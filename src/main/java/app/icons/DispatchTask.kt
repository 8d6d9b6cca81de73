/*
 * Runs one of many unrelated jobs chosen by an integer kind, so a single Runnable type can be
 * handed to executors, handlers or future listeners for all of them. The constructor stores an
 * untyped target, and run() casts it to the type that kind expects before acting on it. A kind
 * paired with the wrong target therefore fails with ClassCastException only when the task runs.
 * Most kinds act inline or pass the target to a static method of its own class, while kinds 15 and
 * 18 go through the private helpers deliverMessage and trackConstraints.
 */
package app.icons

import ads.AdLoaderImpl

import analytics.AnalyticsCollector
import analytics.AnalyticsEvent

import android.graphics.Bitmap
import android.widget.Toast

import androidx.work.CoroutineWorker
import androidx.work.Logger
import androidx.work.impl.workers.ConstraintTrackingWorker

import asd.kids_games.princess_7_zigzag.GameActivity

import base.ValueHolder

import com.chartboost.sdk.impl.sb
import com.google.android.exoplayer2.ExoPlaybackException
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.C1_2
import com.inmobi.media.E1_2

import kotlinx.coroutines.launch

import futures.Cancellation

import app.render.AdManager
import app.render.AppHolder
import app.render.AsyncBitmapSource
import app.render.CachedBitmapTexture
import gamelib.DelayedAction
import gamelib.StartBlock

import media.MediaLog

import player.PlayerController
import player.PlayerMessage
import player.PlayerTask

import scheduler.ScheduledTask

import app.dispatch.DispatchRunnable

import app.render.RenderSpeedControl_ByFPS_Steps

import timer.TimedTask

import workdb.WorkTask

import workimpl.WorkManagerImpl

import java.io.File
import java.io.FileOutputStream

class DispatchTask(target: Any?, kind: Int) : Runnable {

    /**
     * Fixed at construction and read only by run(); it selects exactly one branch per run, and any
     * value outside 0 to 28 lands in the else branch.
     */
    @JvmField
    val kind: Int = kind

    /**
     * A parameter whose value depends on the type being dispatched.
     */
    @JvmField
    val target: Any? = target

    /**
     * The controller argument is not stored; only the message is kept as target, and kind 15
     * routes run() to deliverMessage.
     */
    constructor(controller: PlayerController, message: PlayerMessage) : this(message, 15)

    override fun run() {
        when (this.kind) {
            0 -> {
                val callback = this.target as CodecCallback
                val lock = callback.lock
                // The decrement, the read-back and the choice of action happen under callback.lock
                // as one step, and nothing happens once shutDown is set. Example: with
                // pendingFlushCount at 2, the first run leaves 1 and does nothing, the second
                // leaves 0 and calls flushInternal, and a third would leave -1 and record an
                // IllegalStateException instead.
                synchronized(lock) {
                    if (!callback.shutDown) {
                        callback.pendingFlushCount -= 1L
                        val pending = callback.pendingFlushCount
                        if (pending <= 0L) {
                            if (pending < 0L) {
                                callback.setInternalException(IllegalStateException())
                            } else {
                                callback.flushInternal()
                            }
                        }
                    }
                }
            }
            // Kinds 1 to 14 only hand the target to a static method on the target's own class; the
            // work itself is defined there.
            1 -> ScheduledTask.execute(this.target as ScheduledTask)
            2 -> TimedTask.execute(this.target as TimedTask)
            3 -> com.chartboost.sdk.impl.c_2.a(this.target as com.chartboost.sdk.impl.c_2)
            4 -> sb.a(this.target as sb)
            5 -> CoroutineWorker.b(this.target as CoroutineWorker)
            6 -> com.vungle.ads.internal.n_2.b(this.target as com.vungle.ads.internal.n_2)
            7 -> com.vungle.ads.internal.o_2.a(this.target as ValueHolder)
            8 -> com.vungle.ads.internal.load.c_2.a(this.target as com.vungle.ads.internal.load.c_2)
            9 -> com.wortise.ads.appopen.modules.c_2.b(this.target as com.wortise.ads.appopen.modules.c_2)
            10 -> com.wortise.ads.banner.b_2.p(this.target as com.wortise.ads.banner.b_2)
            11 -> com.wortise.ads.banner.modules.c_2.c(this.target as com.wortise.ads.banner.modules.c_2)
            12 -> com.wortise.ads.interstitial.modules.c_2.a(this.target as com.wortise.ads.interstitial.modules.c_2)
            13 -> com.wortise.ads.rewarded.modules.c_2.b(this.target as com.wortise.ads.rewarded.modules.c_2)
            14 -> com.wortise.ads.utils.c_2.l(this.target as com.wortise.ads.utils.c_2)
            15 -> deliverMessage()
            // Unlike kind 15, the task's own execute() is called directly, with no exception
            // handling here.
            16 -> (this.target as PlayerTask).execute()
            17 -> {
                val collector = this.target as AnalyticsCollector
                // The event is sent through the collector before its listeners are released, so
                // the send always precedes the release.
                collector.sendEvent(collector.currentEventTime(), 1028, AnalyticsEvent(12))
                collector.listeners.release()
            }
            18 -> trackConstraints()
            19 -> {
                val loader = this.target as RenderSpeedControl_ByFPS_Steps
                // Every element of textures must be an AsyncBitmapSource; any other element throws
                // ClassCastException after the earlier ones were already acquired.
                for (texture in loader.textures) {
                    (texture as AsyncBitmapSource).acquire()
                }
            }
            20 -> InMobiAudio.a(this.target as InMobiAudio)
            // Only the type check of the target is left to do here.
            21 -> this.target as WorkTask
            22 -> {
                val rotation = this.target as AdManager
                // Only the first provider in order that has a loaded ad is handled. The method
                // returns after it even if nothing was shown, so later providers wait for the next
                // run. If no provider has a loaded ad, nothing is logged or recorded.
                val order = rotation.order
                val app = rotation.app
                try {
                    for (i in order.indices) {
                        // Providers are tried in rotation order. A provider that is not an
                        // AdLoaderImpl throws ClassCastException, which the Exception handler
                        // below logs.
                        val provider = rotation.adsByPriority.get(order.get(i))
                        if (provider != null && (provider as AdLoaderImpl).loadedAd != null) {
                            var shown = false
                            val ad = provider.loadedAd
                            // An ad is shown only when it reports isAvailable and the provider's
                            // app currently has an activity; otherwise shown stays false.
                            if (ad != null && ad.isAvailable) {
                                val activity = provider.manager.app.activity
                                if (activity != null) {
                                    provider.loadedAd?.showAd(activity)
                                    shown = true
                                }
                            }
                            app.logger().debug("AD_Control", "WORTIS")
                            // The show time is stamped whether or not the ad was shown; a failed
                            // show also pushes stats.nextShowTime to a newly calculated value.
                            rotation.lastShowTime = System.currentTimeMillis()
                            if (!shown) {
                                val stats = app.adManager().stats()
                                stats.nextShowTime = stats.calculateNextShowTime()
                            }
                            return
                        }
                    }
                } catch (ex: Exception) {
                    app.logger().error(ex)
                } catch (ex: Error) {
                    app.logger().error(ex)
                }
            }
            23 -> {
                val app = (this.target as AppHolder).app
                try {
                    // A null backgroundService is skipped, and any Throwable from update() is
                    // printed rather than thrown.
                    app.backgroundService?.update()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            24 -> {
                val activity = this.target as GameActivity
                // Toast.makeText needs a thread with a Looper, so this kind only works when run on
                // such a thread, for example the main thread.
                Toast.makeText(activity, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show()
            }
            25 -> {
                val starter = this.target as AppHolder
                // launch returns at once; StartBlock runs later in the owner's scope, after run()
                // has returned.
                starter.owner.scope.launch(block = StartBlock(starter))
            }
            26 -> {
                val action = this.target as DelayedAction
                action.action.invoke()
            }
            27 -> {
                val texture = this.target as CachedBitmapTexture
                val fileName = texture.fileName
                // Only a bitmap not already read from storage is written, as a PNG into filesDir
                // under fileName, so fileName abc.png gives filesDir/abc.png. use closes the
                // stream even if compress throws. The bitmap is recycled and cleared in both
                // cases, so the texture holds no bitmap afterward.
                if (!texture.loadedFromStorage) {
                    println("TTT _bitmap save to Storage = $fileName")
                    val file = File(texture.textures.context.filesDir.toString() + "/" + fileName)
                    FileOutputStream(file).use { stream ->
                        texture.bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                }
                texture.bitmap?.recycle()
                texture.bitmap = null
                println("TTT _bitmap recycle = $fileName")
            }
            28 -> C1_2.a(this.target as C1_2)
            else -> E1_2.a(this.target as E1_2)
        }
    }

    private fun deliverMessage() {
        val playerMessage = this.target as PlayerMessage
        try {
            // The empty synchronized block only waits until no other thread holds the message's
            // monitor, and then the handler runs.
            synchronized(playerMessage) {}
            // finally marks the message processed even when handleMessage throws. An
            // ExoPlaybackException is logged and rethrown wrapped in a RuntimeException, while
            // other exceptions propagate unchanged.
            try {
                playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload)
            } finally {
                playerMessage.markAsProcessed(true)
            }
        } catch (e: ExoPlaybackException) {
            MediaLog.error("Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Creates the delegate worker and starts it when its constraints are met; otherwise the
     * future is completed with a failure or a retry.
     */
    private fun trackConstraints() {
        val worker = this.target as ConstraintTrackingWorker
        // A future that already holds a Cancellation is left untouched, and no delegate is
        // created.
        if (worker.future.value is Cancellation) {
            return
        }
        val className = worker.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        Logger.get()
        // A missing or empty class name skips all database work and sets the o_2 result at the
        // end.
        if (className != null && className.length != 0) {
            worker.delegate = worker.workerFactory.createWorkerWithDefaultFallback(
                worker.applicationContext,
                className,
                worker.workerParameters
            )
            // o_2 is also set when the factory yields no delegate or, below, when no WorkSpec
            // exists for this worker's id.
            if (worker.delegate == null) {
                worker.future.set(androidx.work.o_2())
                return
            }
            val workManager = WorkManagerImpl.getInstance(worker.applicationContext)
            val workSpecDao = workManager.workDatabase.workSpecDao()
            val id = worker.id.toString()
            val workSpec = workSpecDao.getWorkSpec(id)
            if (workSpec == null) {
                worker.future.set(androidx.work.o_2())
                return
            }
            val trackers = workManager.trackers
            // The tracker is loaded with only this worker's spec and queried for this id, so only
            // its constraints decide between starting the delegate and setting p_2.
            val tracker = WorkConstraintsTracker(trackers, worker)
            tracker.replace(listOf(workSpec))
            if (tracker.areAllConstraintsMet(worker.id.toString())) {
                try {
                    // delegate was checked non-null above. Its future is not awaited here but
                    // watched by a kind-26 DispatchRunnable on the background executor.
                    val delegate = worker.delegate!!
                    val innerFuture = delegate.startWork()
                    innerFuture.addListener(DispatchRunnable(26, worker, innerFuture), worker.backgroundExecutor)
                    return
                } catch (e: Throwable) {
                    synchronized(worker.lock) {
                        // If startWork throws, the result depends on areConstraintsUnmet, read
                        // under worker.lock: p_2 when set, o_2 otherwise.
                        if (worker.areConstraintsUnmet) {
                            worker.future.set(androidx.work.p_2())
                        } else {
                            worker.future.set(androidx.work.o_2())
                        }
                    }
                    return
                }
            }
            worker.future.set(androidx.work.p_2())
            return
        }
        worker.future.set(androidx.work.o_2())
    }
}
