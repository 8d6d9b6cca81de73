// Stand-in for media player and work scheduler internals; no job of the game reaches it.
package shared

class ErrorResumeListener { @JvmField val listener: Any? = null }
class GenerationalId
class PairHolder { @JvmField val first: Any? = null; @JvmField val second: Any? = null }
