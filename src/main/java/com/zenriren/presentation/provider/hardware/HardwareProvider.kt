/*
 * Exposes location and Bluetooth on/off state as flows, with methods that push new values into
 * them.
 */
package com.zenriren.presentation.provider.hardware

import kotlinx.coroutines.flow.Flow

interface HardwareProvider {
    val isLocationEnabledFlow: Flow<Boolean>
    val isBluetoothEnabledFlow: Flow<Boolean>

    fun emitLocationValue(isEnabled: Boolean)
    fun emitBluetoothValue(isEnabled: Boolean)
}
