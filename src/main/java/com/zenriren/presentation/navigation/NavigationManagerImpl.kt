/*
 * Forwards route navigation to a NavController that is attached later, logging each request first.
 */
package com.zenriren.presentation.navigation

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.zenriren.battery.logging.BatteryLogger

/**
 * Navigator implementation
 */
class NavigationManagerImpl(
    private val batteryLogger: BatteryLogger
) : NavigationManager {

    override var navController: NavController? = null

    override fun navigate(destination: String, navOptions: NavOptions) {
        batteryLogger.log { "NavigationManagerImpl navigate destination=$destination $this" }
        // Until navController is set, the request is logged but nothing navigates.
        navController?.navigate(destination, navOptions)
    }
}
