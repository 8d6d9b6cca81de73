// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.utils

class c_2 {
    companion object {
        fun l(x: c_2) {}
    }
}
