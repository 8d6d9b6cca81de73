// Stand-in for a media player (ExoPlayer-style) analytics internal (obfuscated names); no job of the game reaches it.
package j2

class A_2 { fun c(): List<*> = emptyList<Any?>() }
class D_2 { companion object { fun j(list: List<*>?): D_2 = D_2() } }
