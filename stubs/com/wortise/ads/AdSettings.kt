// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads

import android.content.SharedPreferences

object AdSettings {
    fun e(rating: AdContentRating, editor: SharedPreferences.Editor?) {}
}
