/*
 * Chooses whether charge is shown as current or as power.
 */
package com.zenriren.battery.state

enum class ChargeDisplayMode { Current, Power }
