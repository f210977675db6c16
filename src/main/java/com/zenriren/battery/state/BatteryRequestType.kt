/*
 * Closed set of singleton request kinds. Because the class is sealed, a when over it can cover
 * every case without an else branch.
 */
package com.zenriren.battery.state

sealed class BatteryRequestType {
  object None : BatteryRequestType()
  object BatteryInfo : BatteryRequestType()
  object FirmwareVersion : BatteryRequestType()
  object BootVersion : BatteryRequestType()
  object UpdatingFirmware : BatteryRequestType()
}
