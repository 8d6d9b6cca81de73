/*
 * Keeps interstitial ad loaders keyed by priority and drives them: priorities holds the order,
 * adsByPriority maps each priority to its loader, and lastAdTime gates how often an ad counts as
 * ready. Construction starts a settings coroutine on the app dispatcher. loadAds then walks the
 * priorities and stops at the first loader that ends up holding an ad.
 */
package app.render

import ads.AdLoadCoroutine
import ads.AdLoaderImpl
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import app.icons.DispatchTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import promo.PromoState

class AdManager(@JvmField val app: GameApplicationFull) {
	val priorities: ArrayList<Int> = ArrayList()
	val adsByPriority: HashMap<Int, AdLoader> = HashMap()
	var lastAdTime: Long = 0
	@JvmField
	var promo: PromoState = PromoState(this)

	@JvmField
	val adPriority = priorities
	val interstitials get() = priorities
	val order get() = priorities
	val providers get() = adsByPriority
	var lastShowTime by this::lastAdTime
	val application get() = app

	/** Earliest time for the next interstitial after one could not be shown. */
	var nextShowTime = 0L
	fun stats() = this
	fun calculateNextShowTime() = System.currentTimeMillis() + app.adInterval

	/** Shows the first loaded interstitial in priority order (DispatchTask kind 22); call on the UI thread. */
	fun showInterstitial() = DispatchTask(this, 22).run()

	/** Loads the interstitials once the ad settings are read. */
	suspend fun initialize() = loadAds()
	/**
	 * Two gates: at least app.adInterval ms since lastAdTime, then any loader in priority order
	 * holding loadedAd. For example, an interval of 30000 with the last ad 10000 ms ago returns
	 * false without checking any loader.
	 */
	fun hasLoadedAd(): Boolean {
		var elapsed = System.currentTimeMillis() - lastAdTime
		var period = app.adInterval
		if (elapsed < period) {
			return false
		}
		var anyReady = false
		var i = 0
		while (i < priorities.size) {
			var priority = priorities[i]
			var ads = adsByPriority.get(priority)
			if (ads != null && (ads as AdLoaderImpl).loadedAd != null) {
				anyReady = true
			}
			i++
		}
		return anyReady
	}

	fun releaseAll() {
		val iterator = adsByPriority.entries.iterator()

		while (iterator.hasNext()) {
			val entry = iterator.next()

			try {
				entry.value
			} catch (e: Throwable) {
				app.getLogger()
				e.printStackTrace()
			}
		}
	}

	init {
		// Launched from the constructor on the app dispatcher, so it runs alongside whatever the
		// caller does next.
		app.scope.launch(this.app.dispatcher, block = DefaultSettingsCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
	}

	// Tries the ad sources in priority order until one of them has an ad.
	suspend fun loadAds() {
		app.getLogger()
		Logger.logTagged("ADS", "startLoad ads")
		try {
			for (priority in priorities) {
				var ads = adsByPriority.get(priority)
				app.getLogger()
				Logger.logTagged("ADS", ("adPriority = " + priority) + "  ads=" + (if ((ads != null)) "WORTIS" else null))
				// A loader's load coroutine is started at most once; later passes reuse its
				// existing job.
				if (ads != null && ads.job == null) {
					val loader = ads as AdLoaderImpl
					ads.job = loader.manager.app.scope.launch(block = AdLoadCoroutine(loader, null))
				}
				if (ads != null) {
					var job = ads.job
					if (job != null) {
						// Waiting here makes the walk strictly sequential: a lower priority is not
						// tried until the higher one's load has finished.
						job.join()
					}
				}
				if (ads != null && (ads as AdLoaderImpl).loadedAd != null) {
					return
				}
				// With no loaded ad after the job, tryLoad gives the loader one more chance; only
				// an exact true stops the walk, so null or false moves on to the next priority.
				var loaded = if (ads != null) ads.tryLoad() else null
				if (loaded == true) {
					return
				}
			}
		} catch (e: Throwable) {
			// Any failure ends the whole walk, and the remaining priorities are not tried.
			e.printStackTrace()
		}
	}
}
