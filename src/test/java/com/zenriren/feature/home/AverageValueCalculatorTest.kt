/*
 * Checks AverageValueCalculator.calculateAverageValue on BatteryData lists built by the battery
 * helper, comparing the formatted strings it returns. Each test builds its list, makes one call
 * and compares fields, so a changed rule shows up as a changed string.
 */
package com.zenriren.feature.home

import com.zenriren.battery.state.BatteryType
import com.zenriren.battery.state.BatteryValuesModel
import com.zenriren.data.ble.device.ConnectionState
import com.zenriren.feature.battery_manager.BatteryData
import com.zenriren.feature.home.calculator.AverageValueCalculator
import com.zenriren.feature.home.model.BatteryStatusModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home summary's rules: averages over the values present, sums, and the time rules.
 */
@RunWith(RobolectricTestRunner::class)
class AverageValueCalculatorTest {

    /**
     * Builds a ZENRIREN battery whose watt-hour figures are its amp-hours times 12.8 (100 Ah gives
     * 1280 Wh) and whose fraction is percent / 100. The MAC is "MAC-" plus the name, and every
     * value left null stays absent.
     */
    private fun battery(
        name: String,
        cycle: Int? = 7,
        voltage: Double? = null,
        current: Double? = null,
        nominal: Double? = 100.0,
        remaining: Double? = null,
        power: Double? = null,
        percent: Double? = null,
        status: String? = null,
        temperature: Double? = null,
        cells: Array<Double?> = arrayOf(null, null, null, null),
    ) = BatteryData(
        BatteryType.ZENRIREN, 0, -60, 80, name, name, "MAC-$name", false, ConnectionState.Connected,
        null, null, null, null,
        BatteryValuesModel(
            name, true, cycle, current, nominal, nominal?.times(12.8), remaining, remaining?.times(12.8),
            voltage, power, percent?.div(100), percent, status, emptyList(), arrayOf(temperature), cells
        )
    )

    @Test
    fun averagesCountOnlyPresentValuesWhileTotalsAreSummed() {
        val values = AverageValueCalculator.calculateAverageValue(
            listOf(
                battery("A", voltage = 13.0, current = -6.0, remaining = 50.0, power = -78.0, percent = 50.0,
                    status = "Discharging", temperature = 20.0, cells = arrayOf(3.2, 3.3, 3.4, 3.5)),
                battery("B", current = -4.0, remaining = 30.0, percent = 30.0, cells = arrayOf(3.4, null, 3.2, 3.1)),
            )
        )

        // Only A has a voltage, so the average is taken over that one present value, 13.0.
        assertEquals("13.00V", values.voltage)
        assertArrayEquals(arrayOf("20°C"), values.temperature)
        // B's second cell is null, so that cell is averaged over A alone: (3.2+3.4)/2, 3.3,
        // (3.4+3.2)/2 and (3.5+3.1)/2 each give 3.30.
        assertArrayEquals(arrayOf("3.30V", "3.30V", "3.30V", "3.30V"), values.cellVoltage)
        assertEquals("-10.0A", values.current)
        assertEquals("-78W", values.power)
        // Capacities are summed, not averaged: 100 + 100 Ah nominal and 50 + 30 Ah remaining, with
        // 80 × 12.8 = 1024 Wh.
        assertEquals("200.0Ah", values.nominalCapacityA)
        assertEquals("80.0Ah", values.remainingCapacityA)
        assertEquals("1024Wh", values.remainingCapacityW)
        // 80 of 200 Ah and the mean of 50 % and 30 % both give 40 %.
        assertEquals("40%", values.percentCapacity)
        assertEquals(0.4, values.percentFraction, 1e-9)
        // 80 Ah left at 10 A.
        assertEquals("8h 0m", values.remainingUseTime)
        assertEquals("Remaining use time", values.remainingUseTimeDescription)
        // Cycles are shown for exactly one battery only.
        assertNull(values.cycle)
        assertEquals(
            listOf(BatteryStatusModel("MAC-A", "A", "Discharging"), BatteryStatusModel("MAC-B", "B", "")),
            values.statuses
        )
    }

    @Test
    fun chargingGivesTimeUntilFullAndOneBatteryShowsItsCycles() {
        val values = AverageValueCalculator.calculateAverageValue(
            listOf(battery("A", cycle = 7, current = 20.0, remaining = 40.0))
        )

        // While charging, the time is what is missing divided by the current: (100 - 40) Ah / 20 A
        // = 3 h.
        assertEquals("3h 0m", values.remainingUseTime)
        assertEquals("Time until full charge", values.remainingUseTimeDescription)
        assertEquals(7, values.cycle)
    }

    @Test
    fun zeroDivisorsGiveDashes() {
        val idle = AverageValueCalculator.calculateAverageValue(listOf(battery("A", current = 0.0, remaining = 40.0)))
        // A current of zero cannot divide the capacity, so the time is a dash, and the description
        // stays "Remaining use time".
        assertEquals("-", idle.remainingUseTime)
        assertEquals("Remaining use time", idle.remainingUseTimeDescription)

        val none = AverageValueCalculator.calculateAverageValue(emptyList())
        assertEquals("-", none.voltage)
        assertEquals("-", none.current)
        assertArrayEquals(arrayOf("-", "-", "-", "-"), none.cellVoltage)
        assertEquals("-", none.remainingUseTime)
        // An empty list gives dashes everywhere, and here the description is "Time until full
        // charge".
        assertEquals("Time until full charge", none.remainingUseTimeDescription)
    }
}
