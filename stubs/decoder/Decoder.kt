// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package decoder

class DecoderStats
class ReuseEvaluation
