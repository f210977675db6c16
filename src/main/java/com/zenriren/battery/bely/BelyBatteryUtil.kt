package com.zenriren.battery.bely

/**
 * Frames are DD, two header bytes, a length, the data, a two-byte checksum and 77. A request's
 * header is the mode (A5 read, 5A write) and the command; a reply's is the command and a status
 * (00 for success).
 */
object BelyBatteryUtil {
    private const val START_BYTE = 0xDD
    private const val END_BYTE = 0x77
    private const val READ_MODE = 0xA5
    private const val WRITE_MODE = 0x5A

    fun readRequest(type: BelyResponseType): ByteArray =
        frame(READ_MODE, type.command, byteArrayOf())

    fun writeRequest(type: BelyResponseType, data: ByteArray = byteArrayOf()): ByteArray =
        frame(WRITE_MODE, type.command, data)

    /**
     * The checksum is 0x10000 minus the sum of the bytes from the second header byte to the end
     * of the data, so a read of 0x03 ends FF FD 77.
     */
    fun frame(first: Int, second: Int, data: ByteArray): ByteArray {
        val body = byteArrayOf(second.toByte(), data.size.toByte()) + data
        val checkSum = (0x10000 - body.sumOf { it.toInt() and 0xFF }) and 0xFFFF
        return byteArrayOf(START_BYTE.toByte(), first.toByte()) + body +
            byteArrayOf((checkSum shr 8).toByte(), checkSum.toByte(), END_BYTE.toByte())
    }

    /**
     * The reply type from the command byte of a packet that starts a frame. A continuation
     * packet, or an unknown command, gives null.
     */
    fun defineDeferred(bytes: ByteArray): BelyResponseType? {
        if (bytes.size < 2 || bytes[0].toInt() and 0xFF != START_BYTE) return null
        return BelyResponseType.values().find { it.command == bytes[1].toInt() and 0xFF }
    }
}
