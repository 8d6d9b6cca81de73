// Stand-in for the game's wrapper of the Wortise interstitial SDK: one interstitial slot of the
// rotation, filled by AdLoadCoroutine.
package ads

import app.render.AdLoader
import app.render.AdManager
import com.wortise.ads.interstitial.InterstitialAd

class AdLoaderImpl(val manager: AdManager) : AdLoader(manager) {
    var loadedAd: InterstitialAd? = null

    override fun isReady(): Boolean? = loadedAd?.isAvailable
}
