// Stand-in for an HTTP client library's call and callback internals (obfuscated names); no job of
// the game reaches it.
package q4

class P_2
class o_2 { @JvmField val c = Call(); class Call { fun isCanceled() = false } }
class h_2 {
    fun h(call: o_2?, t: Throwable?) {}
    fun i(call: o_2?, response: P_2?) {}
}
