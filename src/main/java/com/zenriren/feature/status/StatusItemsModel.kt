/*
 * Holds one battery's name, address and status rows for display.
 */
package com.zenriren.feature.status

import com.zenriren.common.NameComparable

data class StatusItemsModel(
  val batteryName: String,
  val address: String,
  val statuses: List<StatusItemModel>,
) : NameComparable {
  /**
   * Reports batteryName as the name to compare by.
   */
  override val compareName: String
    get() = batteryName
}
