/*
 * Packs several unrelated helpers into one class whose kind is fixed by the chosen constructor and
 * decides how the untyped data field and the count field are used. Each method casts data to the
 * type its kind needs, so calling a method meant for another kind throws ClassCastException. For
 * JSON input, read() looks at the next lexer token and hands primitives to readValue, arrays to
 * readArray and objects to an inline loop. readArray and that loop call read() back for each
 * element, so the three recurse into one another. Once objects nest deeply enough, reading moves
 * to a DeepRecursiveFunction built on readObjectRecursive.
 */
package reader

import app.icons.CodecQuery

import android.media.MediaCodecInfo
import android.media.MediaCodecList

import entries.Entry

import extractor.ExtractorInput

import json.JsonArray
import json.JsonConfiguration
import json.JsonElement
import json.JsonLiteral
import json.JsonNull
import json.JsonObject
import json.JsonPrimitive

import jsonparser.CharArrayPool
import jsonparser.JsonLexer

import media.ParsableByteArray

import java.util.Arrays

/**
 * Shared holder whose role is selected by [kind]: an object pool (0), a media codec list (1),
 * a char buffer (2), a JSON tree reader (3), a list cursor (4), a growable long array (5),
 * a variable-length integer reader (6) or an array of entries with a size (7).
 */
class TokenReader : CodecQuery {
    /**
     * Set once by the constructor; only the (kind, marker) constructor accepts an arbitrary value.
     */
    @JvmField
    val kind: Int

    /**
     * Holds whatever the kind needs: the pool slots, the codec array (null until first queried), a
     * CharArray, the JsonLexer, the list, a LongArray, the scratch ParsableByteArray or the
     * entries.
     */
    @JvmField
    var data: Any? = null

    /**
     * Holds the pool size for kind 0, the codec list selector for kind 1, the filled length for
     * kinds 2 and 5 and the object nesting depth for kind 3. It is the cursor for kind 4, the
     * bytes read so far for kind 6 and the given size for kind 7.
     */
    @JvmField
    var count: Int = 0

    /**
     * The configuration is not kept; count starts at 0 as the nesting depth.
     */
    constructor(configuration: JsonConfiguration, lexer: JsonLexer) {
        kind = 3
        data = lexer
    }

    /**
     * Kind 2 starts with room for 128 chars and kind 5 for 32 longs; both grow from there. Kind 6
     * gets an 8-byte scratch buffer, enough for the longest varint it reads.
     */
    constructor(kind: Int, marker: Byte) {
        // Any kind other than 2, 5 or 6 leaves data null, and marker is not used.
        this.kind = kind
        when (kind) {
            2 -> data = CharArray(128)
            5 -> data = LongArray(32)
            6 -> data = ParsableByteArray(8)
        }
    }

    constructor(maxPoolSize: Int) {
        kind = 0
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        // Example: a max size of 4 gives four empty slots with count 0, so the pool starts empty.
        data = arrayOfNulls<Any>(maxPoolSize)
    }

    constructor(list: ArrayList<*>) {
        kind = 4
        data = list
    }

    constructor(size: Int, entries: Array<Entry>) {
        kind = 7
        // count takes the given size, which need not equal entries.size.
        count = size
        data = entries
    }

    constructor(includeSecure: Boolean, includeTunneling: Boolean) {
        kind = 1
        // 0 lists the regular codecs only, 1 lists all codecs.
        count = if (!includeSecure && !includeTunneling) 0 else 1
    }

    /**
     * Reads the members of an object without growing the thread stack; nested values are read
     * through [callRecursive].
     */
    suspend fun DeepRecursiveScope<Unit, JsonElement>.readObjectRecursive(): JsonElement {
        val lexer = data as JsonLexer
        // Consuming with BEGIN_OBJECT as the expected token takes the opening brace; token keeps
        // that value if the object has no members.
        var token = lexer.consumeNextToken(BEGIN_OBJECT)
        if (lexer.peekNextToken() == COMMA) {
            lexer.fail("Unexpected leading comma")
        }
        val result = LinkedHashMap<String, JsonElement>()
        while (lexer.canConsumeValue()) {
            val key = lexer.consumeString()
            lexer.consumeNextToken(COLON)
            // callRecursive continues the DeepRecursiveFunction for the member value, so nesting
            // grows on the heap, not the thread stack.
            result[key] = callRecursive(Unit)
            token = lexer.consumeNextToken()
            if (token != COMMA) {
                if (token != END_OBJECT) {
                    lexer.fail("Expected end of the object or comma")
                }
                break
            }
        }
        // A token still equal to BEGIN_OBJECT means the loop never ran, so the closing brace is
        // consumed here; for {} nothing else is read. Ending on COMMA means a comma was not
        // followed by another member, as in {"a":1,}, which is rejected.
        if (token == BEGIN_OBJECT) {
            lexer.consumeNextToken(END_OBJECT)
        } else if (token == COMMA) {
            lexer.fail("Unexpected trailing comma")
        }
        return JsonObject(result)
    }

    /**
     * Acquires an object from the pool.
     *
     * @return An object from the pool if one is available, `null` if not.
     */
    @Suppress("UNCHECKED_CAST")
    fun acquire(): Any? {
        if (count > 0) {
            // The pool is a stack: after releasing A and then B, count is 2, and the next acquire
            // returns B and leaves count at 1.
            val lastIndex = count - 1
            val elements = data as Array<Any?>
            val element = elements[lastIndex]
            elements[lastIndex] = null // Avoid leaking the instance when used as a local.

            count--
            return element
        }
        return null
    }

    fun add(value: Long) {
        val size = count
        val values = data as LongArray
        // A full array doubles before the write, for example from 32 to 64 slots on the 33rd
        // value.
        if (size == values.size) {
            data = Arrays.copyOf(values, size * 2)
        }
        (data as LongArray)[count++] = value
    }

    @Suppress("UNCHECKED_CAST")
    override fun getCodecInfoAt(index: Int): MediaCodecInfo {
        // The codec array is fetched once, on the first call to this method or getCodecCount,
        // using count as the MediaCodecList selector, and is reused afterward.
        if ((data as Array<MediaCodecInfo>?) == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>)[index]
    }

    fun ensureCapacity(size: Int, additional: Int) {
        val required = additional + size
        val chars = data as CharArray
        // Growth takes the larger of twice the current count and the required size, and it happens
        // even when the array would fit exactly. Example: count 126 plus 3 more chars needs 129,
        // more than 128, so the buffer grows to 252.
        if (chars.size <= required) {
            val doubled = size * 2
            data = chars.copyOf(if (required < doubled) doubled else required)
        }
    }

    fun get(index: Int): Long {
        // The bound is count, not the array length, because slots from count upward are only spare
        // capacity.
        if (index < 0 || index >= count) {
            throw IndexOutOfBoundsException("Invalid index $index, size is $count")
        }
        return (data as LongArray)[index]
    }

    override fun isFeatureSupported(
        feature: String,
        mimeType: String,
        capabilities: MediaCodecInfo.CodecCapabilities
    ): Boolean {
        // mimeType is not consulted; the answer comes from the given capabilities alone.
        return capabilities.isFeatureSupported(feature)
    }

    fun hasNext(): Boolean {
        // True while the cursor held in count is still below the list size.
        return count < (data as ArrayList<*>).size
    }

    override fun isFeatureRequired(feature: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureRequired(feature)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getCodecCount(): Int {
        if ((data as Array<MediaCodecInfo>?) == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>).size
    }

    fun read(): JsonElement {
        val lexer = data as JsonLexer
        val token = lexer.peekNextToken()
        if (token == STRING) {
            return readValue(true)
        }
        if (token == OTHER) {
            return readValue(false)
        }
        if (token == BEGIN_OBJECT) {
            val result: JsonElement
            // Only objects raise the depth; arrays and primitives do not. Levels 1 to 199 are read
            // inline, and the object that brings count to 200 is read, with everything inside it,
            // by the DeepRecursiveFunction. count is lowered again before returning, so later
            // siblings see their parent's depth.
            if (++count != 200) {
                var next = lexer.consumeNextToken(BEGIN_OBJECT)
                if (lexer.peekNextToken() == COMMA) {
                    lexer.fail("Unexpected leading comma")
                }
                val map = LinkedHashMap<String, JsonElement>()
                while (lexer.canConsumeValue()) {
                    val key = lexer.consumeString()
                    lexer.consumeNextToken(COLON)
                    map[key] = read()
                    next = lexer.consumeNextToken()
                    if (next == COMMA) {
                        continue
                    }
                    if (next != END_OBJECT) {
                        lexer.fail("Expected end of the object or comma")
                    }
                    break
                }
                // Same end checks as in readObjectRecursive: with no members the closing brace is
                // consumed here, and a last comma is rejected.
                if (next == BEGIN_OBJECT) {
                    lexer.consumeNextToken(END_OBJECT)
                } else if (next == COMMA) {
                    lexer.fail("Unexpected trailing comma")
                }
                result = JsonObject(map)
            } else {
                // Deeply nested input continues on the heap instead of the call stack.
                result = DeepRecursiveFunction<Unit, JsonElement> {
                    when (val nextToken = lexer.peekNextToken()) {
                        STRING -> readValue(true)
                        OTHER -> readValue(false)
                        BEGIN_OBJECT -> readObjectRecursive()
                        BEGIN_LIST -> readArray()
                        else -> lexer.fail("Cannot begin reading element, unexpected token: " + nextToken.toInt())
                    }
                }.invoke(Unit)
            }
            count--
            return result
        }
        // Any other token fails here; a list falls through to readArray.
        if (token != BEGIN_LIST) {
            lexer.fail("Cannot begin reading element, unexpected token: " + token.toInt())
        }
        return readArray()
    }

    fun readArray(): JsonArray {
        val lexer = data as JsonLexer
        // Consumes the opening bracket that read() peeked. For [] token stays BEGIN_LIST and the
        // closing bracket is consumed after the loop, while [1,] ends on COMMA and fails.
        var token = lexer.consumeNextToken()
        if (lexer.peekNextToken() == COMMA) {
            lexer.fail("Unexpected leading comma")
        }
        val list = ArrayList<JsonElement>()
        while (lexer.canConsumeValue()) {
            list.add(read())
            token = lexer.consumeNextToken()
            if (token != COMMA) {
                val isEnd = token == END_LIST
                val position = lexer.currentPosition
                // A token other than COMMA or END_LIST fails at the lexer's current position; the
                // loop itself stops only when no further value can start.
                if (!isEnd) {
                    lexer.fail("Expected end of the array or comma", position)
                }
            }
        }
        if (token == BEGIN_LIST) {
            lexer.consumeNextToken(END_LIST)
        } else if (token == COMMA) {
            lexer.fail("Unexpected trailing comma")
        }
        return JsonArray(list)
    }

    /**
     * Reads a variable-length integer whose first byte gives its length by the position of its
     * highest set bit; returns [Long.MIN_VALUE] when the first byte is zero.
     */
    fun readUnsignedVarint(input: ExtractorInput): Long {
        val scratch = data as ParsableByteArray
        val bytes = scratch.data
        // Example: first byte 0x40 has its highest set bit one place below the top, so one extra
        // byte follows. The marker bit is masked off, leaving 0, the value becomes that extra byte
        // and count rises by 2.
        var i = 0
        input.readFully(bytes, 0, 1, false)
        val firstByte = scratch.data[0].toInt() and 0xff
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var extraBytes = 0
        while ((firstByte and mask) == 0) {
            mask = mask shr 1
            extraBytes++
        }
        var value = (firstByte and mask.inv()).toLong()
        // The 8-byte scratch holds the first byte at index 0 and up to 7 extra bytes after it,
        // which is the most a nonzero first byte can call for.
        input.readFully(scratch.data, 1, extraBytes, false)
        while (i < extraBytes) {
            val buffer = scratch.data
            i++
            value = (buffer[i].toInt() and 0xff) + (value shl 8)
        }
        // count keeps a running total of the bytes consumed over all calls.
        count = extraBytes + 1 + count
        return value
    }

    override fun secureDecodersExplicit(): Boolean {
        // Always reports true, whatever the kind.
        return true
    }

    fun readValue(isString: Boolean): JsonPrimitive {
        val lexer = data as JsonLexer
        val content: String = if (!isString) {
            lexer.consumeStringLenient()
        } else {
            lexer.consumeString()
        }
        // Only an unquoted null becomes JsonNull. A quoted "null" stays a string literal, and
        // other unquoted text such as true or 12 becomes a non-string literal.
        if (!isString && content == "null") {
            return JsonNull
        }
        return JsonLiteral(content, isString)
    }

    /**
     * Returns the char buffer to the shared pool while the pool stays under its limit.
     */
    fun releaseChars() {
        val chars = data as CharArray
        synchronized(CharArrayPool) {
            val total = CharArrayPool.charsTotal
            // The array is added only if the pool total stays strictly below maxCharsInPool
            // afterward, and charsTotal then grows by its length; otherwise the array is dropped.
            // Both the check and the update run under the CharArrayPool lock.
            if (chars.size + total < CharArrayPool.maxCharsInPool) {
                CharArrayPool.charsTotal = total + chars.size
                CharArrayPool.arrays.addLast(chars)
            }
        }
    }

    /**
     * Release an object to the pool; it is dropped when the pool is full.
     *
     * @param instance The instance to release.
     */
    @Suppress("UNCHECKED_CAST")
    fun release(instance: Any?) {
        val elements = data as Array<Any?>
        // Releasing the same instance twice throws. The check is a scan over the filled slots,
        // which costs time linear in count.
        for (i in 0 until count) {
            if (elements[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }

        if (count < elements.size) {
            elements[count] = instance
            count++
        }
    }

    fun append(text: String) {
        val length = text.length
        if (length == 0) {
            return
        }
        // Example: with count 5, appending abc makes sure 8 chars fit, copies them into slots 5 to
        // 7 and sets count to 8. An empty string returns before any growth.
        ensureCapacity(count, length)
        val chars = data as CharArray
        text.toCharArray(chars, count, 0, text.length)
        count += length
    }

    override fun toString(): String {
        return when (kind) {
            // Only the filled part up to count becomes text; other kinds use the default.
            2 -> String(data as CharArray, 0, count)
            else -> super.toString()
        }
    }

    private companion object {
        /**
         * Token codes compared directly with the values the lexer peeks and consumes.
         */
        const val OTHER: Byte = 0
        const val STRING: Byte = 1
        const val COMMA: Byte = 4
        const val COLON: Byte = 5
        const val BEGIN_OBJECT: Byte = 6
        const val END_OBJECT: Byte = 7
        const val BEGIN_LIST: Byte = 8
        const val END_LIST: Byte = 9
    }
}
