// Stand-in for internals of a JSON serialization library, as an SDK bundles it; no job of the game reaches it.
package jsonparser

class JsonLexer {
    @JvmField var currentPosition = 0
    /**
     * Returns the expected token unread; the library's lexer reads input and fails on a mismatch.
     */
    fun consumeNextToken(expected: Byte): Byte = expected
    fun consumeNextToken(): Byte = 0
    fun peekNextToken(): Byte = 0
    fun canConsumeValue() = false
    fun consumeString() = ""
    fun consumeStringLenient() = ""
    fun fail(message: String, position: Int = currentPosition): Nothing = throw IllegalStateException(message)
}
object CharArrayPool {
    @JvmField var charsTotal = 0
    @JvmField val maxCharsInPool = 0
    @JvmField val arrays = ArrayDeque<CharArray>()
}
