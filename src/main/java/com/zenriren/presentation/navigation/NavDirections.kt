package com.zenriren.presentation.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * Routes that take arguments. The argument names are the keys the destination's ViewModel reads
 * from its SavedStateHandle.
 */
object NavDirections {

    object OTADirection : NavCommand {
        const val MAC_ADDRESS = "MAC_ADDRESS"
        const val FW_VERSION = "FW_VERSION"
        const val FW_ID = "FW_ID"
        const val BELY_BATTERY_TYPE = "BELY_BATTERY_TYPE"

        const val route = "ota/{$MAC_ADDRESS}/{$FW_VERSION}/{$FW_ID}/{$BELY_BATTERY_TYPE}"

        override val destination: String = route

        override val arguments: List<NamedNavArgument> =
            listOf(MAC_ADDRESS, FW_VERSION, FW_ID, BELY_BATTERY_TYPE).map { name ->
                navArgument(name) { type = NavType.StringType }
            }
    }
}
