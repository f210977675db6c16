/*
 * Sealed set of six singleton states; a when over MainScreenState can be exhaustive without an
 * else branch.
 */
package com.zenriren.feature.main.state

sealed class MainScreenState {
    object BluetoothAbsent : MainScreenState()

    object BluetoothDisabled : MainScreenState()

    object MissingBluetoothPermission : MainScreenState()

    object LocationDisabled : MainScreenState()

    object MissingLocationPermission : MainScreenState()

    object Idle : MainScreenState()
}
