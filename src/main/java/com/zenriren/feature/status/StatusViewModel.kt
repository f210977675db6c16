/*
 * Turns the battery manager's stream of connected-battery data into sorted lists of per-battery
 * status rows. Each emitted list is mapped to StatusItemsModel entries, each with a name, a MAC
 * address and one StatusItemModel per detailed status, and then ordered by namesComparator.
 */
package com.zenriren.feature.status

import androidx.lifecycle.SavedStateHandle
import com.zenriren.common.namesComparator
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.presentation.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@HiltViewModel
class StatusViewModel @Inject constructor(
    private val batteryManager: BatteryManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(savedStateHandle) {

    /**
     * The mapping runs separately for each collector of this flow. An empty battery list yields an
     * empty list.
     */
    val connectedBatteriesFlow: Flow<List<StatusItemsModel>> =
        batteryManager.connectedBatteriesDataFlow.map {
            // Sorting comes after mapping, so namesComparator compares StatusItemsModel values
            // rather than the raw battery data.
            it.map { batteryData ->
                StatusItemsModel(
                    batteryName = batteryData.displayName,
                    address = batteryData.macAddress,
                    statuses = batteryData.batteryDataInfo.detailedStatuses
                        .map { detailedStatus ->
                            StatusItemModel(
                                status = detailedStatus.status,
                                isActive = detailedStatus.isActive
                            )
                        }
                )
            }.sortedWith(namesComparator)
        }
}
