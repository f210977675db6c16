/*
 * Shows a short toast listing the batteries that failed to enter sleep mode.
 */
package com.zenriren.feature.menu

import android.content.Context
import android.widget.Toast

import com.zenriren.R
import com.zenriren.feature.menu.model.EnterSleepModeResult

internal fun showSleepModeFailToast(context: Context, result: EnterSleepModeResult): Unit {
  // The cast throws unless result is an Error; a null battery yields an empty name, so [A, null]
  // joins to "A, ".
  val failedNames: String = (result as EnterSleepModeResult.Error).value.joinToString(
      transform = BatteryNameTransform)
  val message: String = context.getString(R.string.enter_sleep_mode_fail, failedNames)
  Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
