// Stand-in for a listenable-future interface of a third-party library; no job of the game reaches it.
package m2

interface c_2
