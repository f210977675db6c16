/*
 * Holds one battery snapshot. Nullable readings may be absent, while the status list and the
 * temperature and cell-voltage arrays are always present but may hold nulls. It is not a data
 * class, so two instances compare by identity.
 */
package com.zenriren.battery.state

class BatteryValuesModel(
  val name: String,
  val isConnectionEstablished: Boolean,
  val cycle: Int?,
  val current: Double?,
  val nominalCapacityA: Double?,
  val nominalCapacityW: Double?,
  val remainingCapacityA: Double?,
  val remainingCapacityW: Double?,
  val voltage: Double?,
  val power: Double?,
  val percentCapacityFraction: Double?,
  val percentCapacity: Double?,
  val previewStatus: String?,
  val detailedStatuses: List<StatusValue>,
  val temperature: Array<Double?>,
  val cellVoltage: Array<Double?>
)
