/*
 * Two battery kinds, BELY and ZENRIREN, with no attached data.
 */
package com.zenriren.battery.state

enum class BatteryType { BELY, ZENRIREN }
