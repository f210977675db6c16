/*
 * Reads unsigned bytes and signed 16-bit big-endian values from a frame, either in order through a
 * cursor or at fixed indexes that leave the cursor alone, and checks a trailing checksum.
 */
package com.zenriren.battery.reader

import android.util.Log
import kotlin.math.absoluteValue

class BellyBytesReader(
    val bytes: ByteArray
) {

    private var pos = 0

    private fun getNextBytes(len: Int): ByteArray {
        // The end is clamped to the array size, so a read near the end returns fewer bytes and
        // leaves the cursor at the end.
        val end = (pos + len).coerceAtMost(bytes.size)
        return bytes
            .copyOfRange(pos, end)
            .also { pos = end }
    }

    fun readTwoBytes(): Int {
        val twoBytes = getNextBytes(2)
        // The high byte comes first, and toShort sign-extends the result, so 0xFF 0xFE gives -2.
        return ((twoBytes[0].toUByte().toInt() shl 8) or (twoBytes[1].toUByte().toInt())).toShort().toInt()
    }

    fun readByte(): Int {
        return getNextBytes(1)[0].toUByte().toInt()
    }

    private val lastByte: Int
        get() = getByte(bytes.lastIndex)

    fun getByte(index: Int): Int {
        return bytes[index].toUByte().toInt()
    }

    private fun getTwoByte(index: Int): Int {
        val (first, second) = bytes[index].toUByte().toInt() to bytes[index + 1].toUByte()
            .toInt()
        return ((first shl 8) or (second)).toShort().toInt()
    }

    fun checkCheckSum(): Boolean {
        if (bytes.size < 7) return false
        if ((getByte(2) == 0) && (lastByte == 0x77)) {
            val currentCheckSum = getTwoByte(bytes.lastIndex - 2)
            // In a 7-byte frame, the stored checksum sits at indexes 4 and 5 and is compared with
            // the sum of indexes 2 and 3.
            val sumOfBytes = (2 until bytes.lastIndex - 2).sumOf { getByte(it) }
            return currentCheckSum.absoluteValue == sumOfBytes.absoluteValue
        }
        return false
    }

    fun printBytes(name: String) {
        bytes.indices
            .map { byte ->
                val number = getByte(byte)
                Integer.toHexString(number)
            }
            .joinToString { it }
            .also { log ->
                Log.d("TEST_NEW_WRITING", "$name $log")
            }
    }

}
