// Stand-in for a media player (ExoPlayer-style) internal; no job of the game reaches it.
package loader

class LoadCallback { @JvmField val loadable = Loadable(); class Loadable { @JvmField var result: Any? = null } }
class LoadSession { companion object { fun handleResult(session: LoadSession?, result: Any?) {} } }
