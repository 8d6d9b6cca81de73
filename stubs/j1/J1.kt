// Stand-in for a media player (ExoPlayer-style) analytics internal (obfuscated names); no job of the game reaches it.
package j1

import N1.E_2

class G0_2
class v0_2
class G_2 { fun k(): Any? = null }
class n0_2 { @JvmField val h = E_2() }
class h0_2 {
    @JvmField val c = State()
    class State { @JvmField val e = Tracker(); @JvmField val h: v0_2? = null }
    class Tracker {
        @JvmField var a: Any? = null
        @JvmField var b: Any? = null
        @JvmField var d: Any? = null
        @JvmField var e: Any? = null
        @JvmField var f: Any? = null
        fun k(value: Any?) {}
    }
}
