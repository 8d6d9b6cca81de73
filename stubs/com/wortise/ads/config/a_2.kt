// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.config

import android.content.SharedPreferences

object a_2 {
    fun c(config: com.wortise.ads.config.models.a_2, editor: SharedPreferences.Editor?) {}
}
