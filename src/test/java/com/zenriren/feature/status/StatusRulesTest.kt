package com.zenriren.feature.status

import com.zenriren.R
import com.zenriren.battery.BatteryRig
import com.zenriren.battery.status.StatusesProvider
import com.zenriren.stubs.battery.ZenriRenStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The status flags' rules and the order in which a battery's one-line preview status picks them.
 */
@RunWith(RobolectricTestRunner::class)
class StatusRulesTest {
    private val rig = BatteryRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun onlyChargingDischargingNeedsBothSwitchesBothFetsAndNoProtection() {
        val flags = StatusesProvider().apply {
            isDischargingSwitch = true; isChargingSwitch = true
            isDischargingEnabledDisabled = true; isChargingEnabledDisabled = true
        }
        assertTrue(flags.isOnlyChargingDischarging())
        flags.isCharging = true
        assertFalse(flags.isOnlyChargingDischarging())
        flags.isDischarging = true
        assertTrue(flags.isOnlyChargingDischarging())
        flags.isShortCircuitProtection = true
        assertFalse(flags.isOnlyChargingDischarging())
        flags.isShortCircuitProtection = false
        flags.isChargingSwitch = false
        assertFalse(flags.isOnlyChargingDischarging())
    }

    @Test
    fun previewStatusFollowsThePriorityOfTheFlags() {
        val standIn = ZenriRenStandIn().apply { start() }
        val switchesOn = 0xF000
        val cases = listOf(
            // Switches and FETs on with no other flag: the sign of the current decides.
            switchesOn to R.string.working_discharging,
            // The charging word wins over the sign of the (discharging) current.
            switchesOn or 0x0001 to R.string.working_charging,
            // Both low-temperature flags come before over-voltage.
            0x0004 or 0x0200 or 0x0800 to R.string.working_low_temperature_protection,
            // Over-voltage comes before short circuit, which comes before the temperature flags.
            0x0020 or 0x0004 to R.string.working_over_voltage_protection,
            0x0020 or 0x0100 to R.string.working_shortcircuit_protection,
            0x0400 to R.string.working_discharging_high_temperature,
        )
        rig.connected(standIn.macAddress)
        for ((status, expected) in cases) {
            standIn.status = status
            val text = rig.app.getString(expected)
            rig.waitUntil { rig.battery(standIn.macAddress)!!.batteryDataInfo.previewStatus == text }
        }
    }
}
