// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.banner.modules

class c_2 {
    companion object {
        fun c(x: c_2) {}
    }
}
