/*
 * Formats one battery through BatteryDataUIFactory.single under the German locale and compares
 * each string field. Present numbers use the locale's comma and a fixed number of decimals for
 * each unit, and a missing value becomes "-", "" or 0.0 depending on the field.
 */
package com.zenriren.feature.home

import com.zenriren.feature.home.model.BatteryDataUIFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The factory reads the decimal separator once per process, so this class runs on a phone set to
 * German in a sandbox of its own (the extra instrumented package only keeps it apart).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE", instrumentedPackages = ["com.zenriren.feature.home.model"])
class BatteryDataUIFactoryTest {

    @Test
    fun formatsWithTheGermanCommaAndShowsDashForMissingValues() {
        // The nulls here are for remaining capacity, fraction, power, description and status, so
        // each of those fields shows how the factory handles a missing value.
        val model = BatteryDataUIFactory.single(
            originName = "ZenriRen-12100", name = "Boat", address = "C4:DE", cycle = 57,
            nominalCapacityA = 100.0, nominalCapacityW = 1280.4, remainingCapacityA = null, remainingCapacityW = null,
            percentFraction = null, percentCapacity = 85.4, current = 12.25, voltage = 12.8, power = null,
            remainingUseTime = "1h 30m", remainingUseTimeDescription = null, status = null, statuses = emptyList(),
            temperature = arrayOf(25.4), cellVoltage = arrayOf(3.3, null, 3.301, 3.299),
        )

        assertEquals("57", model.cycle)
        assertEquals("100,0Ah", model.nominalCapacityA)
        // Watt-hours have no decimals: 1280.4 becomes 1280.
        assertEquals("1280Wh", model.nominalCapacityW)
        assertEquals("-", model.remainingCapacityA)
        assertEquals("-", model.remainingCapacityW)
        // A null fraction becomes 0.0, not a dash, since the field is numeric.
        assertEquals(0.0, model.percentFraction, 0.0)
        assertEquals("85%", model.percentCapacity)
        // One decimal, ties to even.
        assertEquals("12,2A", model.current)
        // Volts carry two decimals, so 12.8 becomes 12,80.
        assertEquals("12,80V", model.voltage)
        assertEquals("-", model.power)
        assertEquals("1h 30m", model.remainingUseTime)
        // A null description shows a dash, while a null status shows an empty string.
        assertEquals("-", model.remainingUseTimeDescription)
        assertEquals("", model.status)
        assertArrayEquals(arrayOf("25°C"), model.temperature)
        // 3.301 and 3.299 both round to 3,30, and the null cell becomes "-".
        assertArrayEquals(arrayOf("3,30V", "-", "3,30V", "3,30V"), model.cellVoltage)
    }
}
