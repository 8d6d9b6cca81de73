// Stand-in for a third-party SDK or library internal; no job of the game reaches it.
package base

class ValueHolder
