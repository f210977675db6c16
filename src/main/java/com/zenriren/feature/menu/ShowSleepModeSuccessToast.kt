/*
 * Shows a short toast naming the battery that entered sleep mode.
 */
package com.zenriren.feature.menu

import android.content.Context
import android.widget.Toast

import com.zenriren.R
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.menu.model.EnterSleepModeResult

internal fun showSleepModeSuccessToast(context: Context, result: EnterSleepModeResult): Unit {
  // Only a Success result is accepted here; any other result makes the cast throw.
  val data: BatteryData? = (result as EnterSleepModeResult.Success).value
  // When data is null, the fixed text "The Battery" is shown instead of a name.
  val name: String = data?.batteryName ?: "The Battery"
  val message: String = context.getString(R.string.enter_sleep_mode, name)
  Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
