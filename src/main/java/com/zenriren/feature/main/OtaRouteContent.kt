/*
 * Renders the OTA update route: it logs the navigation, takes an OtaViewModel from Hilt and passes
 * it to OtaScreen.
 */
package com.zenriren.feature.main

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.zenriren.battery.logging.BatteryLogger
import com.zenriren.feature.ota.update.OtaScreen
import com.zenriren.feature.ota.update.OtaViewModel

/**
 * Tạo `OtaViewModel` và render `OtaScreen`.
 */
class OtaRouteContent(
	private val batteryLogger: BatteryLogger,
) {
	@Composable
	operator fun invoke(
		scope: androidx.compose.animation.AnimatedContentScope,
		entry: androidx.navigation.NavBackStackEntry,
	) {
		// This runs on every recomposition of this content, not only on the first navigation.
		batteryLogger.log { "composable navigate to OtaScreen" }
		val otaViewModel = hiltViewModel<OtaViewModel>()
		OtaScreen(viewModel = otaViewModel)
	}
}
