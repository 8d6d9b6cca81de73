package com.vungle.ads.internal.executor

import app.render.AdDownloader
import app.render.DownloadManager
import app.render.requestRates
import java.util.concurrent.Callable
import kotlinx.coroutines.runBlocking

/**
 * A game callable under a merged name; kind 1 asks the rate hosts in turn for the rates table and
 * hands the first reply to [AdDownloader.parseSettings].
 */
class e_2(val kind: Int, val a: Any?, val b: Any?) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        1 -> runBlocking {
            val manager = a as DownloadManager
            for (host in manager.pendingRequests) {
                val text = requestRates(manager, host as String) as String?
                if (text != null) {
                    (b as AdDownloader).parseSettings(text)
                    break
                }
            }
        }
        else -> null
    }
}
