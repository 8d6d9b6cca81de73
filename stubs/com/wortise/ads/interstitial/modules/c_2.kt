// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.interstitial.modules

class c_2 {
    companion object {
        fun a(x: c_2) {}
    }
}
