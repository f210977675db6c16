/*
 * Keeps a mutable set of battery status flags, all starting false. Callers set the flags directly,
 * then read the combined result from isOnlyChargingDischarging. invalidate returns every flag to
 * false so the next reading starts clean. toString prints each flag together with the computed
 * check.
 */
package com.zenriren.battery.status

class StatusesProvider {
  /**
   * Within this class it is only reset and printed; isOnlyChargingDischarging ignores it.
   */
  var isStatusPresent: Boolean = false
  var isCharging: Boolean = false
  var isDischarging: Boolean = false
  var isOverVoltageProtection: Boolean = false
  var isUnderVoltageProtection: Boolean = false
  var isChargingOverCurrentProtection: Boolean = false
  var isShortCircuitProtection: Boolean = false
  var isDischargingOverCurrentProtectionOne: Boolean = false
  var isDischargingOverCurrentProtectionTwo: Boolean = false
  var isChargingHighTemperature: Boolean = false
  var isChargingLowTemperature: Boolean = false
  var isDischargingHighTemperature: Boolean = false
  var isDischargingLowTemperature: Boolean = false
  var isDischargingEnabledDisabled: Boolean = false
  var isChargingEnabledDisabled: Boolean = false
  var isDischargingSwitch: Boolean = false
  var isChargingSwitch: Boolean = false

  // True when both switches and enable flags are set, no protection is active,
  // and charging and discharging are either both off or both on.
  fun isOnlyChargingDischarging(): Boolean {
    // The first case matches when both directions are idle. Example: all four switch and enable
    // flags true, isCharging and isDischarging false, every protection flag false, returns true.
    if (isDischargingSwitch && isChargingSwitch && isDischargingEnabledDisabled && isChargingEnabledDisabled && !isCharging && !isDischarging
      && !isOverVoltageProtection && !isUnderVoltageProtection
      && !isChargingOverCurrentProtection && !isShortCircuitProtection
      && !isDischargingOverCurrentProtectionOne && !isDischargingOverCurrentProtectionTwo
      && !isChargingHighTemperature && !isChargingLowTemperature
      && !isDischargingHighTemperature && !isDischargingLowTemperature
    ) {
      return true
    }
    // The second case matches when both directions are active. A mix such as isCharging true and
    // isDischarging false matches neither block and falls through to false.
    if (isDischargingSwitch && isChargingSwitch && isDischargingEnabledDisabled && isChargingEnabledDisabled && isCharging && isDischarging
      && !isOverVoltageProtection && !isUnderVoltageProtection
      && !isChargingOverCurrentProtection && !isShortCircuitProtection
      && !isDischargingOverCurrentProtectionOne && !isDischargingOverCurrentProtectionTwo
      && !isChargingHighTemperature && !isChargingLowTemperature
      && !isDischargingHighTemperature && !isDischargingLowTemperature
    ) {
      return true
    }
    return false
  }

  /**
   * Resets all seventeen flags, including isStatusPresent. Afterwards isOnlyChargingDischarging
   * returns false, since both of its cases need the switch and enable flags set.
   */
  fun invalidate() {
    isStatusPresent = false
    isCharging = false
    isDischarging = false
    isOverVoltageProtection = false
    isUnderVoltageProtection = false
    isChargingOverCurrentProtection = false
    isShortCircuitProtection = false
    isDischargingOverCurrentProtectionOne = false
    isDischargingOverCurrentProtectionTwo = false
    isChargingHighTemperature = false
    isChargingLowTemperature = false
    isDischargingHighTemperature = false
    isDischargingLowTemperature = false
    isDischargingEnabledDisabled = false
    isChargingEnabledDisabled = false
    isDischargingSwitch = false
    isChargingSwitch = false
  }

  /**
   * Evaluates isOnlyChargingDischarging on each call, so the printed result reflects the flags at
   * the time of printing.
   */
  override fun toString(): String {
    return "StatusesProvider(isStatusPresent=$isStatusPresent, isCharging=$isCharging, isDischarging=$isDischarging, isOverVoltageProtection=$isOverVoltageProtection, isUnderVoltageProtection=$isUnderVoltageProtection, isChargingOverCurrentProtection=$isChargingOverCurrentProtection, isShortCircuitProtection=$isShortCircuitProtection, isDischargingOverCurrentProtectionOne=$isDischargingOverCurrentProtectionOne, isDischargingOverCurrentProtectionTwo=$isDischargingOverCurrentProtectionTwo, isChargingHighTemperature=$isChargingHighTemperature, isChargingLowTemperature=$isChargingLowTemperature, isDischargingHighTemperature=$isDischargingHighTemperature, isDischargingLowTemperature=$isDischargingLowTemperature, isDischargingEnabledDisabled=$isDischargingEnabledDisabled, isChargingEnabledDisabled=$isChargingEnabledDisabled, isDischargingSwitch=$isDischargingSwitch, isChargingSwitch=$isChargingSwitch, isOnlyChargingDischarging=${isOnlyChargingDischarging()})"
  }
}
