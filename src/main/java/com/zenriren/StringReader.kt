/*
 * Reads consecutive fixed-width hexadecimal fields from a string, each read consuming 8, 4 or 2
 * characters and parsing them in base 16, or returning null when they do not parse.
 */
package com.zenriren

class StringReader(private var string: String) {
    private var pos = 0
    fun reset() {
        pos = 0
    }

    private fun nextDigits(len: Int): String {
        // Near the end a field may be shorter than requested; the position advances even if
        // parsing then fails.
        val endIdx = (pos + len).coerceAtMost(string.length)
        val result = string.substring(pos..<endIdx)
        pos = endIdx
        return result
    }

    fun readInt(): Int? {
        return nextDigits(8).toIntOrNull(radix = 16)
    }

    fun readByte(): Byte? {
        return nextDigits(2).toByteOrNull(radix = 16)
    }

    fun readShort(): Short? {
        return nextDigits(4).toShortOrNull(radix = 16)
    }

    fun readUShort(): UShort? {
        return nextDigits(4).toUShortOrNull(radix = 16)
    }

    fun readUByte(): UByte? {
        return nextDigits(2).toUByteOrNull(radix = 16)
    }
}
