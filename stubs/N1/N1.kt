// Stand-in for a media player (ExoPlayer-style) analytics internal (obfuscated names); no job of the game reaches it.
package N1

class s_2
class x_2
class D_2 { @JvmField val a = 0; @JvmField val b: x_2? = null }
class E_2 { fun b(windowIndex: Int?, periodId: x_2?, loadData: s_2?) {} }
