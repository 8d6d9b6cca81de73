// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.utils

/** Merged lambda; every kind does nothing. */
class l_2(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = Unit
}
