// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.banner

class b_2 {
    companion object {
        fun p(x: b_2) {}
    }
}
