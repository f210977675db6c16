/*
 * Pairs a BatteryStatus with its active flag; equality compares both fields.
 */
package com.zenriren.battery.state

import com.zenriren.feature.status.model.BatteryStatus

data class StatusValue(
  val status: BatteryStatus,
  val isActive: Boolean
)
