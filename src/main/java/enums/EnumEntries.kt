/*
 * Answers membership and position from an entry's ordinal in constant time, instead of scanning
 * the wrapped array.
 */
package enums

import java.io.Serializable

/**
 * Read-only list over the entries of an enum class, looked up by ordinal.
 */
internal class EnumEntries<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), Serializable {
    override val size: Int get() = entries.size

    /**
     * Compares by identity at the entry's ordinal slot; getOrNull returns null for an ordinal past
     * the end, which gives false.
     */
    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) === element
    }

    override fun get(index: Int): E {
        val length = entries.size
        if (index < 0 || index >= length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) === element) {
            return ordinal
        }
        return -1
    }

    /**
     * Enum entries are unique, so the first index is also the last.
     */
    override fun lastIndexOf(element: E): Int {
        return indexOf(element)
    }
}
