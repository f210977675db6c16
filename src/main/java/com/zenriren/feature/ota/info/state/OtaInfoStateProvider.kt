/*
 * Sorts each list emitted by the battery manager into updatable and revoked entries, publishes the
 * result as screen state and drives the update popup's visibility. Collection starts in init on
 * the IO dispatcher, so the flows begin filling as soon as the provider is built. The popup is
 * made visible only while the shown flag is false. markUpdatePopupWasShown persists that flag
 * through the repository and then refreshes the cached copy.
 */
package com.zenriren.feature.ota.info.state

import com.zenriren.data.repo.ota.OtaRepository
import com.zenriren.feature.battery_manager.BatteryManager
import com.zenriren.feature.ota.info.model.RevokedBatteryFwInfo
import com.zenriren.feature.ota.info.model.UpdatableBatteryFwInfo
import com.zenriren.feature.ota.info.model.UpdatePopupState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.CoroutineContext

class OtaInfoStateProvider(
    private val firmwareRepository: OtaRepository,
    private val batteryManager: BatteryManager,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    val popupStateFlow: MutableStateFlow<UpdatePopupState> =
        MutableStateFlow(UpdatePopupState.INVISIBLE)

    /**
     * Read once at construction; after that it changes only through markUpdatePopupWasShown.
     */
    var isUpdatePopupWasShown: Boolean = firmwareRepository.getIsUpdatePopupWasShown()

    val batteriesToUpdateDataFlow = MutableStateFlow(OtaInfoScreenState())

    init {
        launch(Dispatchers.IO) {
            batteryManager.batteriesToUpdate.collectLatest { updatableItems ->
                val itemsToUpdate = mutableListOf<UpdatableBatteryFwInfo>()
                val techSupportItems = mutableListOf<RevokedBatteryFwInfo>()
                // Each emitted list rebuilds both lists from scratch, and entries that are neither
                // type are dropped.
                updatableItems.forEach { battery ->
                    when (battery) {
                        is UpdatableBatteryFwInfo -> itemsToUpdate.add(battery)
                        is RevokedBatteryFwInfo -> techSupportItems.add(battery)
                        else -> {}
                    }
                }
                val data = OtaInfoScreenState(
                    itemsToUpdate = itemsToUpdate,
                    techSupportItems = techSupportItems,
                )
                batteriesToUpdateDataFlow.value = data

                if (data.isNotEmpty() && !isUpdatePopupWasShown) {
                    //Show bottom popup
                    setState(UpdatePopupState.VISIBLE)
                }

                //If all items was updated
                if (data.isEmpty()) {
                    // An empty result hides the popup regardless of the shown flag, so it closes
                    // once nothing is left to update or report.
                    setState(UpdatePopupState.INVISIBLE)
                }
            }
        }
    }


    fun setState(state: UpdatePopupState) {
        popupStateFlow.value = state
    }

    fun markUpdatePopupWasShown() {
        firmwareRepository.setUpdatePopupWasShown()
        // Re-reads the flag from the repository rather than setting true, so the field matches
        // what was actually stored.
        isUpdatePopupWasShown = firmwareRepository.getIsUpdatePopupWasShown()
    }
}
