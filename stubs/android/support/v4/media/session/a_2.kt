// Stand-in for a support-library helper (obfuscated name) that wraps a Deferred as a listenable
// future; no job of the game reaches it.
package android.support.v4.media.session

import kotlinx.coroutines.Deferred

object a_2 {
    fun d(deferred: Deferred<*>): m2.c_2 = object : m2.c_2 {}
}
