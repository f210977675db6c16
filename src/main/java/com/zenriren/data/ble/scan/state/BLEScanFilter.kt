/*
 * Scan filter criteria, each turned into one Android ScanFilter: manufacturer data with an
 * optional mask, a service UUID, or a device name.
 */
package com.zenriren.data.ble.scan.state

import java.util.UUID

sealed class BLEScanFilter {

    class ManufacturerData(
        val id: Int,
        val data: ByteArray,
        val dataMask: ByteArray?
    ): BLEScanFilter()

    class Service(val uuid: UUID): BLEScanFilter()

    class DeviceName(val deviceName: String):
        BLEScanFilter()
}
