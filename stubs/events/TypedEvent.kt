// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package events

import decoder.DecoderStats

class TypedEvent(val eventTime: Any?, val stats: DecoderStats?, val type: Int)
