/*
 * Pairs one battery status with whether that status is active.
 */
package com.zenriren.feature.status

import com.zenriren.feature.status.model.BatteryStatus

data class StatusItemModel(
  val status: BatteryStatus,
  val isActive: Boolean,
)
