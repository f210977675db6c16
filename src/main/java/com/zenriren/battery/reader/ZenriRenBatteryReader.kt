/*
 * Parses fields from a hex string with a cursor that moves four digits for each 16-bit value and
 * two for each byte. The cursor moves even when parsing fails and null is returned.
 */
package com.zenriren.battery.reader

class ZenriRenBatteryReader(private var string: String) {

    private var pos = 0

    private fun nextDigits(len: Int): String {
        var newPos = pos + len
        if (newPos > string.length) {
            newPos = string.length
        }
        val sub = string.substring(pos until newPos)
        pos = newPos
        return sub
    }

    fun readShort(): Short? {
        val hex = nextDigits(4)
        // Parsing is signed, so FFFE gives null rather than -2.
        return hex.toShortOrNull(16)
    }

    fun readUShort(): UShort? {
        val hex = nextDigits(4)
        return hex.toUShortOrNull(16)
    }

    fun readUByte(): UByte? {
        val hex = nextDigits(2)
        return hex.toUByteOrNull(16)
    }
}
