// Stand-in for the game's Wortise interstitial load: the ad loads at once.
package ads

import com.wortise.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope

class AdLoadCoroutine(val loader: AdLoaderImpl, completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.loadedAd = InterstitialAd(loader.manager.app, loader.adUnitIds.firstOrNull() ?: "").apply { loadAd() }
    }
}
