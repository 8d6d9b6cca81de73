package app.render

import android.content.Context
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.io.File
import java.util.ArrayList
import java.util.concurrent.PriorityBlockingQueue
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

class DownloadManager(@JvmField val app: GameApplicationFull) {
    val pendingRequests = ArrayList<Any?>()
    val completedRequests = ArrayList<Any?>()
    val pool: n0.q_2
    var scope: Deferred<*>? = null

    /** The rates job (AdDownloader mode 1). */
    var job: Job? = null

    /** Rate hosts ([javaServer] lines). */
    val javaServers get() = pendingRequests
    @JvmField val hosts = pendingRequests

    /** File and list mirrors ([fileServer] lines). */
    val fileServers get() = completedRequests
    @JvmField val backupHosts = completedRequests
    val requestQueue get() = pool
    val activity get() = app

    // Builds the request queue, stops any running dispatchers and starts new ones
    init {
        val network = n0.s_2(j1.L0_2(13))
        val ctx: Context = app.applicationContext
        val cacheDir = n0.e_2()
        cacheDir.c = ctx
        cacheDir.b = null
        val queue = n0.q_2(w0.d_2(cacheDir), network)
        val oldCacheDispatcher = queue.i as v0.b_2?
        if (oldCacheDispatcher != null) {
            oldCacheDispatcher.f = true
            oldCacheDispatcher.interrupt()
        }
        for (dispatcher in queue.h as Array<v0.d_2?>) {
            if (dispatcher != null) {
                dispatcher.f = true
                dispatcher.interrupt()
            }
        }
        val cacheDispatcher: Thread = v0.b_2(
                queue.c as PriorityBlockingQueue<*>,
                queue.d as PriorityBlockingQueue<*>,
                queue.e as w0.d_2,
                queue.g as h.f_2
        )
        queue.i = cacheDispatcher
        cacheDispatcher.start()
        for (index in (queue.h as Array<v0.d_2?>).indices) {
            val dispatcher = v0.d_2(
                    queue.d as PriorityBlockingQueue<*>,
                    queue.f as n0.s_2,
                    queue.e as w0.d_2,
                    queue.g as h.f_2
            )
            (queue.h as Array<v0.d_2?>)[index] = dispatcher
            dispatcher.start()
        }
        pool = queue
    }

    val handler: AdDownloader = AdDownloader(this, 0)
    val adDownloader get() = handler
    val downloader get() = handler
    val settingsReader get() = handler

    // Two attempts, each limited to half of the timeout
    suspend fun fetchFile(host: String, path: String, target: File, timeout: Long): File? {
        println("Network_Log start Get $path")
        var r = Ref.ObjectRef<File?>()
        withTimeoutOrNull(timeout / 2, FileDownloadTask(r, null, host, path, this, target))
        val d = r.element
        if (d != null) return d
        var s = Ref.ObjectRef<File?>()
        withTimeoutOrNull(timeout / 2, FileDownloader(s, null, host, path, this, target))
        return s.element
    }

    suspend fun downloadFromMirror(host: String, path: String, target: File, timeout: Long) = fetchFile(host, path, target, timeout)

    // Two attempts, each limited to half of the timeout
    suspend fun fetchText(host: String, path: String, timeout: Long): String? {
        println("Network_Log start Get $path")
        var r = Ref.ObjectRef<String?>()
        withTimeoutOrNull(timeout / 2, NetworkGetCoroutine(r, null, host, path, this))
        val s = r.element
        if (s != null) return s
        var t = Ref.ObjectRef<String?>()
        withTimeoutOrNull(timeout / 2, NetworkGetCoroutine2(t, host, path, this))
        return t.element
    }
}
