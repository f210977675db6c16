/*
 * Decodes a byte frame. The read methods move a shared cursor through bytes, reading unsigned
 * bytes or big-endian 16-bit values. The get methods read at fixed indexes and leave the cursor
 * where it is. checkCheckSum checks the frame's layout and sum before any fields are read.
 */
package com.zenriren.battery.reader

import android.util.Log
import kotlin.math.absoluteValue

class BelyBytesReader(val bytes: ByteArray) {

    private var pos = 0

    /**
     * Returns up to len bytes from the cursor, clamped at the end of the array, and advances the
     * cursor. Near the end the array can be shorter than len, and readTwoBytes or readByte then
     * throw when they index into it.
     */
    private fun getNextBytes(len: Int): ByteArray {
        var newPos = pos + len
        if (newPos >= bytes.size) {
            newPos = bytes.size
        }
        val buf = bytes.copyOfRange(pos, newPos)
        pos = newPos
        return buf
    }

    fun readTwoBytes(): Int {
        val bytes = getNextBytes(2)
        val firstByte = (bytes[0].toInt() and 0xFF) shl 8
        val secondByte = bytes[1].toInt() and 0xFF
        return firstByte or secondByte
    }

    fun readTwoBytesAsShort(): Int {
        // Reads the same bytes as signed, so 0xFF 0xFE gives 65534 and then -2.
        return readTwoBytes().toShort().toInt()
    }

    fun getTwoBytesAsShort(from: Int): Int {
        val bytes = bytes.toList().subList(from, from + 2)
        val firstByte = (bytes[0].toInt() and 0xFF) shl 8
        val secondByte = bytes[1].toInt() and 0xFF
        val result = firstByte or secondByte
        return result.toShort().toInt()
    }

    fun readByte(): Int {
        val bytes = getNextBytes(1)
        return bytes[0].toInt() and 0xFF
    }

    private fun getLastByte(): Int {
        return getByte(bytes.lastIndex)
    }

    fun getByte(index: Int): Int {
        return bytes[index].toInt() and 0xFF
    }

    private fun getTwoByte(index: Int): Int {
        val firstByte = (bytes[index].toInt() and 0xFF) shl 8
        val secondByte = bytes[index + 1].toInt() and 0xFF
        val result = firstByte or secondByte
        return result.toShort().toInt()
    }

    /**
     * In a 7-byte frame, index 2 must be 0 and index 6 must be 0x77. Indexes 4 and 5 form the
     * stored sum, read as signed. Its absolute value is compared with the sum of the bytes at
     * indexes 2 and 3.
     */
    fun checkCheckSum(): Boolean {
        if (bytes.size < 7) {
            return false
        }

        val zero = getByte(2)
        val finishByte = getLastByte()

        if (zero != 0) {
            return false
        }

        if (finishByte != 0x77) {
            return false
        }

        val checkSum = getTwoByte(bytes.lastIndex - 2)
        val byteIndexesForSum = (2 until bytes.lastIndex - 2).map {
            getByte(it)
        }
        val sum = byteIndexesForSum.sum()
        return checkSum.absoluteValue == sum.absoluteValue
    }

    @Suppress("unused")
    fun printBytes(name: String) {
        val string = bytes.indices.map {
            Integer.toHexString(getByte(it))
        }.joinToString { it }
        Log.d("printBytes", "$name $string")
    }
}
