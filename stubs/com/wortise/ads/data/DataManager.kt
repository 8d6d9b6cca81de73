// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.data

import android.content.SharedPreferences
import com.wortise.ads.user.UserGender

object DataManager {
    fun a(gender: UserGender, editor: SharedPreferences.Editor?) {}

    fun b(age: Int?, editor: SharedPreferences.Editor?) {}

    fun c(values: Set<String>, editor: SharedPreferences.Editor?) {}
}
