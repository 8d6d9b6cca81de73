// Stand-in for a merged foreign class (obfuscated name) that the dispatch classes read only as a
// holder of c; no job of the game reaches it.
package n0

class e_2 {
    @JvmField
    var c: Any? = null
}
