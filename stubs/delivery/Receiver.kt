// Stand-in for a third-party SDK or library internal; no job of the game reaches it.
package delivery

class Receiver { fun receive(value: Any?) {} }
