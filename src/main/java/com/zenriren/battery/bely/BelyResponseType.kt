package com.zenriren.battery.bely

/**
 * The command code a request carries at index 2 and its reply carries at index 1. A reply is
 * matched to its waiting request by this code. 0x03 and 0x04 are the BMS's basic-info and
 * cell-voltage registers; the other codes are this app's commands in the same frame format.
 */
enum class BelyResponseType(val command: Int) {
    UNLOCK(0x00),
    BASIC_INFO(0x03),
    CELL_INFO(0x04),
    FIRMWARE_VERSION(0x05),
    BLUETOOTH_MODULE_VERSION(0x06),
    COMMUNICATION_ADDRESS(0x07),
    RESTART_BMS(0x0A),
    RESET_TO_DEFAULT(0x0B),
    SLEEP_MODE(0x0C),
    FIRMWARE_START(0xF0),
    FIRMWARE_DATA(0xF1),
    FIRMWARE_END(0xF2),
}
