/*
 * Picks the screen for a pager page index: 0 shows home, 1 shows the detailed screen, and any
 * other index renders nothing. Opening the scanner from home writes a fresh random UUID into the
 * shared triggerKey before toggling the menu, so the drawer's scan menu gets a new reset key each
 * time it is opened.
 */
package com.zenriren.main.scope.main

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenriren.feature.detailed.DetailedScreen
import com.zenriren.feature.detailed.DetailedViewModel
import com.zenriren.feature.home.HomeScreen
import com.zenriren.feature.home.HomeViewModel
import kotlinx.coroutines.Job
import java.util.UUID

internal class MainPageContent(
    private val triggerKey: MutableState<String>,
    private val onToggleMenu: () -> Unit,
    private val scrollToDetailedPage: () -> Job,
    private val scrollToHomePage: () -> Job
) {

// ----------------------
// Content
// ----------------------

    @Composable
    operator fun invoke(page: Int) {
        when (page) {
            0 -> {
                val viewModel = hiltViewModel<HomeViewModel>()
                HomeScreen(
                    viewModel = viewModel,
                    openScanner = {
                        triggerKey.value = UUID.randomUUID().toString()
                        onToggleMenu()
                    },
                    onNavigateToAi = { scrollToDetailedPage() }
                )
            }

            1 -> {
                // This handler exists only on page 1, so back returns to the home page rather than
                // leaving the screen.
                BackHandler { scrollToHomePage() }
                val viewModel = hiltViewModel<DetailedViewModel>()
                DetailedScreen(
                    viewModel = viewModel,
                    onBackToHome = { scrollToHomePage() }
                )
            }
        }
    }
}
