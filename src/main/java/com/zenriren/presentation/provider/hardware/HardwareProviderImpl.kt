/*
 * Backs both hardware flows with shared flows that replay nothing, so collectors only see values
 * emitted after subscribing.
 */
package com.zenriren.presentation.provider.hardware

import kotlinx.coroutines.flow.MutableSharedFlow

class HardwareProviderImpl : HardwareProvider {

    override val isLocationEnabledFlow: MutableSharedFlow<Boolean> =
        MutableSharedFlow(extraBufferCapacity = 10)

    override val isBluetoothEnabledFlow: MutableSharedFlow<Boolean> =
        MutableSharedFlow(extraBufferCapacity = 10)

    override fun emitLocationValue(isEnabled: Boolean) {
        // tryEmit never suspends; once ten values wait unread by a slow collector, further values
        // are dropped.
        isLocationEnabledFlow.tryEmit(isEnabled)
    }

    override fun emitBluetoothValue(isEnabled: Boolean) {
        isBluetoothEnabledFlow.tryEmit(isEnabled)
    }
}
