// Stand-in for a media player (ExoPlayer-style) analytics internal (obfuscated names); no job of the game reaches it.
package c2

import N1.x_2
import j1.G0_2
import j1.v0_2
import j2.D_2

class o_2 { companion object { fun d(player: v0_2?, queue: D_2?, playingId: x_2?, period: G0_2?): Any? = null } }
