// Stand-in for a support-library helper (obfuscated name) that wraps a Deferred as a listenable
// future; no job of the game reaches it. C is part of the small working replacement for the Volley
// HTTP library: HttpHeaderParser.parseCacheHeaders.
package android.support.v4.media.session

import kotlinx.coroutines.Deferred

object a_2 {
    fun d(deferred: Deferred<*>): m2.c_2 = object : m2.c_2 {}

    @JvmStatic
    fun C(response: Z1.k_2): v0.a_2 = v0.a_2(response.b as? ByteArray)
}
