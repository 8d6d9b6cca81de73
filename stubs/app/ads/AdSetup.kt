// Stand-in for the game's ad SDK setup: registers the one Wortise interstitial slot.
package app.ads

import ads.AdLoaderImpl
import app.render.AdManager

class AdSetup(adManager: AdManager) {
    init {
        AdLoaderImpl(adManager)
    }
}
