/*
 * Renders the main route: a one-time requirements check, a two-page horizontal pager with the home
 * screen on page 0 and the detailed screen on page 1, and the firmware update popup on top when
 * the main view model reports it visible. Menu and page-scroll operations come in as constructor
 * lambdas returning Jobs. They are wrapped in action objects and passed to the screens as
 * callbacks. Each page gets its view model from Hilt when it is composed.
 */
package com.zenriren.feature.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenriren.feature.detailed.DetailedScreen
import com.zenriren.feature.detailed.DetailedViewModel
import com.zenriren.feature.home.HomeScreen
import com.zenriren.feature.home.HomeViewModel
import com.zenriren.feature.ota.info.OtaInfoViewModel
import com.zenriren.feature.ota.info.UpdateFirmwarePopup
import com.zenriren.feature.ota.info.model.UpdatePopupState
import kotlinx.coroutines.Job

/**
 * Kết nối các màn main.
 *
 * Lớp này render 2 màn main (`home|detailed`) trong một `HorizontalPager`.
 *
 * Ngoài ra, popup OTA cũng được render ở đây.
 */
class MainRouteContent(
	private val pagerState: PagerState,
	private val viewModel: MainViewModel,
	private val closeMenu: () -> Job,
	private val openMenu: () -> Job,
	private val triggerKey: MutableState<String>,
	private val onToggleMenu: () -> Unit,
	private val scrollToDetailedPage: () -> Job,
	private val scrollToHomePage: () -> Job,
) {
	@Composable
	operator fun invoke(
		scope: androidx.compose.animation.AnimatedContentScope,
		entry: androidx.navigation.NavBackStackEntry,
	) {
		// The constant key runs the requirements check once when this content enters composition;
		// recomposition does not restart it, and leaving composition cancels it.
		LaunchedEffect(null) {
			CheckRequirementsAction(
				mainViewModel = viewModel,
				closeMenu = closeMenu,
				openMenu = openMenu,
			).execute()
		}

		HorizontalPager(
			state = pagerState,
			modifier = Modifier,
		) { page ->
			when (page) {
				0 -> {
					val homeViewModel: HomeViewModel = hiltViewModel()
					// Keying remember on the constructor fields keeps the same wrapper across
					// recompositions, so HomeScreen receives a stable callback unless those values
					// change.
					val onMenuClick = remember(triggerKey, onToggleMenu) { ToggleTriggerKeyAction(onToggleMenu, triggerKey) }
					val onCloseMenu = remember(closeMenu) { CloseMenuAction(closeMenu) }
					val onOpenDetailed = remember(scrollToDetailedPage) { ScrollToDetailedPageAction(scrollToDetailedPage) }

					HomeScreen(
						viewModel = homeViewModel,
						onToggleMenu = onMenuClick,
						onCloseMenu = onCloseMenu,
						onBatteryClick = onOpenDetailed,
					)
				}
				1 -> {
					val onBackPressed = remember(scrollToHomePage) { ScrollToHomePageAction(scrollToHomePage) }
					// The handler exists only while page 1 is in composition, so a back press on
					// the detailed page goes to the scrollToHomePage wrapper instead of the
					// default back behavior.
					BackHandler(onBack = onBackPressed)
					val detailedViewModel: DetailedViewModel = hiltViewModel()
					val onScrollToHome = remember(scrollToHomePage) { ScrollToHomeAction(scrollToHomePage) }

					DetailedScreen(
						viewModel = detailedViewModel,
						onBackPressed = onScrollToHome,
					)
				}
			}
		}

		// Popup thông báo cập nhật OTA
		val updatePopupState by viewModel.updatePopupState.collectAsStateWithLifecycle()
		if (updatePopupState == UpdatePopupState.VISIBLE) {
			// Because this effect sits inside the visibility check, it leaves composition when the
			// popup hides and restarts when the popup shows again. The menu is therefore closed
			// once each time the popup appears.
			LaunchedEffect(Unit) {
				closeMenu()
			}
			val otaInfoViewModel = hiltViewModel<OtaInfoViewModel>()
			UpdateFirmwarePopup(viewModel = otaInfoViewModel)
		}
	}

}
