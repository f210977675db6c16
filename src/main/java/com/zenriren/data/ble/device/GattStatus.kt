/*
 * Holds a raw integer status without interpreting it.
 */
package com.zenriren.data.ble.device

class GattStatus(val status: Int)
