/*
 * Exposes one shared BatteryNamesComparator instance as a top-level value.
 */
package com.zenriren.common

val namesComparator = BatteryNamesComparator()
