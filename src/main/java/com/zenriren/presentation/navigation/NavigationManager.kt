package com.zenriren.presentation.navigation

import androidx.navigation.NavController
import androidx.navigation.NavOptions

/**
 * Navigator contract
 */
interface NavigationManager {

    /**
     * Navigate to a destination
     * @param destination The destination to navigate to
     * @param navOptions The navigation options
     */
    fun navigate(destination: String, navOptions: NavOptions)

    /**
     * Nullable, so navigation may be requested while no controller is set.
     */
    var navController: NavController?
}
