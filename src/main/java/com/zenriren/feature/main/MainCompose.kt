/*
 * MainCompose builds the root screen: a full-size surface holding a modal navigation drawer around
 * the navigation host content. It creates one coroutine scope, the drawer state, the pager state
 * and a shared trigger key, then wraps them in lambdas that are passed down. Child screens can
 * therefore open or close the drawer and switch pager pages without owning that state. The pager's
 * page count follows the connected battery quantity collected from the view model.
 */
package com.zenriren.feature.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.presentation.navigation.NavigationManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun MainCompose(
    batteryLogger: BatteryLogger,
    navigationManager: NavigationManager,
    viewModel: MainViewModel,
) {
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()
    // This runs on every recomposition, but rememberNavController keeps one controller for the
    // composition, so the manager is handed the same instance each time.
    navigationManager.navController = navController

    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // Collection follows the lifecycle and starts at 0 before the first emission, so the pager
    // begins with a single page.
    val batteryQuantity by viewModel.connectedBatteryQuantity.collectAsStateWithLifecycle(initialValue = 0)

    // a second page is shown only when more than one battery is connected
    val pagerState = rememberPagerState(pageCount = { if (batteryQuantity > 1) 2 else 1 })

    // Because this is derived from drawerState.isOpen, drawer gestures work only while the drawer
    // is open. A swipe can close an open drawer, but swiping cannot open a closed one; opening
    // goes through openMenu or onToggleMenu.
    val isMenuGestureEnabled by remember {
        derivedStateOf { drawerState.isOpen }
    }

    // This starts empty until the home menu button supplies a key. The drawer and the screen
    // content both read this one value.
    val triggerKey = remember { mutableStateOf("") }

    // Each menu lambda returns the launched Job, so callers can wait on it or cancel it.
    val closeMenu: () -> Job = { scope.launch { closeDrawer(drawerState) } }
    val openMenu: () -> Job = { scope.launch { openDrawer(drawerState) } }
    // toggleDrawer receives closeMenu and openMenu, so the chosen action starts its own coroutine
    // inside this one.
    val onToggleMenu: () -> Unit = {
        scope.launch {
            toggleDrawer(
                drawerState = drawerState,
                closeMenu = closeMenu,
                openMenu = openMenu
            )
        }
    }

    // All launches use the composition's scope and are cancelled when MainCompose leaves
    // composition.
    val scrollToDetailedPage: () -> Job = {
        scope.launch { scrollPagerToDetailedPage(pagerState) }
    }

    val scrollToHomePage: () -> Job = {
        scope.launch { scrollPagerToHomePage(pagerState) }
    }

    // remember has no key, so these keep the state objects read from the first viewModel even if a
    // different one is passed later.
    val isTipsDialogOpen = remember { viewModel.tipsDialogState }
    val isStatusDialogOpen = remember { viewModel.statusDialogState }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // clear focus and hide keyboard whenever the drawer closes
    LaunchedEffect(key1 = Unit) {
        // snapshotFlow emits the current value first, so focus is also cleared once at start when
        // the drawer begins closed.
        snapshotFlow { drawerState.isOpen }.collect { isOpen ->
            if (!isOpen) {
                keyboardController?.hide()
                focusManager.clearFocus()
            }
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .semantics {
                // Exposes test tags in this subtree as resource ids for UI Automator tests.
                testTagsAsResourceId = true
            },
        color = MaterialTheme.colorScheme.background
    ) {
        // DrawerContent returns a function, which is invoked right away inside the drawer slot.
        ModalNavigationDrawer(
            drawerContent = {
                DrawerContent(
                    drawerState = drawerState,
                    closeMenu = closeMenu,
                    triggerKey = triggerKey,
                )()
            },
            drawerState = drawerState,
            gesturesEnabled = isMenuGestureEnabled
        ) {
            // This receives the same triggerKey state object as the drawer, so a key set here is
            // seen by both.
            MainNavHostContent(
                navController = navController,
                viewModel = viewModel,
                pagerState = pagerState,
                closeMenu = closeMenu,
                openMenu = openMenu,
                triggerKey = triggerKey,
                onToggleMenu = onToggleMenu,
                scrollToDetailedPage = scrollToDetailedPage,
                scrollToHomePage = scrollToHomePage,
                batteryLogger = batteryLogger,
                isTipsDialogOpen = isTipsDialogOpen,
                isStatusDialogOpen = isStatusDialogOpen,
            )
        }
    }
}
