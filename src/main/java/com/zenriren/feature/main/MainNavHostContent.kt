/*
 * Hosts the navigation graph of splash, lock, main and an OTA route defined by NavDirections, then
 * overlays the global dialogs and the error screen. Drawer and pager callbacks go straight to the
 * main route. Dialog visibility is read from the two MutableState holders on each recomposition,
 * and both dialogs dismiss through viewModel.closeDialogs(). The dialogs and MainErrorScreen are
 * composed after NavHost, so they sit above whichever destination is showing.
 */
package com.zenriren.feature.main

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.feature.home.scope.status.StatusDialogState
import com.zenriren.feature.home.scope.tips.TipsDialog
import com.zenriren.feature.home.scope.tips.state.TipsDialogState
import com.zenriren.feature.lock.LockScreen
import com.zenriren.feature.main.error.MainErrorScreen
import com.zenriren.feature.splash.SplashScreen
import com.zenriren.feature.status.BatteryStatusDialog
import com.zenriren.feature.status.StatusViewModel
import com.zenriren.presentation.navigation.NavDirections
import kotlinx.coroutines.Job

@Composable
fun MainNavHostContent(
    navController: NavHostController,
    viewModel: MainViewModel,
    pagerState: PagerState,
    closeMenu: () -> Job,
    openMenu: () -> Job,
    triggerKey: MutableState<String>,
    onToggleMenu: () -> Unit,
    scrollToDetailedPage: () -> Job,
    scrollToHomePage: () -> Job,
    batteryLogger: BatteryLogger,
    isTipsDialogOpen: MutableState<TipsDialogState>,
    isStatusDialogOpen: MutableState<StatusDialogState>
) {
    // The graph always starts at "splash". SplashViewModel moves on to "lock" or "main".
    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {
        composable("splash") {
            // This hiltViewModel is scoped to the splash back stack entry, so it is cleared when
            // that entry is removed.
            SplashScreen(viewModel = hiltViewModel())
        }
        composable("lock") {
            LockScreen()
        }
        // MainRouteContent returns a composable lambda, which is invoked at once with this
        // destination's scope and back stack entry.
        composable("main") { entry ->
            MainRouteContent(
                pagerState = pagerState,
                viewModel = viewModel,
                closeMenu = closeMenu,
                openMenu = openMenu,
                triggerKey = triggerKey,
                onToggleMenu = onToggleMenu,
                scrollToDetailedPage = scrollToDetailedPage,
                scrollToHomePage = scrollToHomePage
            )(this, entry)
        }
        composable(
            route = NavDirections.OTADirection.route,
            arguments = NavDirections.OTADirection.arguments
        ) { backStackEntry ->
            OtaRouteContent(batteryLogger)(this, backStackEntry)
        }
    }

    // --- GLOBAL DIALOGS & OVERLAYS ---
    if (isTipsDialogOpen.value is TipsDialogState.Open) {
        TipsDialog(onCancel = { viewModel.closeDialogs() })
    }
    // Copying the state into a local lets the is-check smart-cast it to Open, which
    // MutableState.value itself cannot be.
    val status = isStatusDialogOpen.value
    if (status is StatusDialogState.Open) {
        val address = status.address
        // This call sits outside the NavHost, so the view model is scoped to the enclosing
        // ViewModelStoreOwner rather than to a destination.
        val statusViewModel: StatusViewModel = hiltViewModel()
        BatteryStatusDialog(
            currentBatteryAddress = address,
            viewModel = statusViewModel,
            onOkClick = { viewModel.closeDialogs() }
        )
    }
    
    // Global error overlay, drawn on top of everything else
    MainErrorScreen(viewModel)
}
