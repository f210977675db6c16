/*
 * Turns nullable raw battery readings into display strings. `single` builds a per-battery
 * `BatteryDataUIModel`, and `average` builds an `AverageBatteriesValues`. Each number goes through
 * an `orDefault` helper, which rounds it with one of three lazily built `DecimalFormat` objects
 * (two decimals, one decimal or whole number), appends a unit with no space and falls back to "-"
 * when the reading is null. The formatters live in this object and are shared by every call.
 */
package com.zenriren.feature.home.model

import com.zenriren.app.ZenrirenApp
import com.zenriren.battery.state.StatusValue
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object BatteryDataUIFactory {

    /**
     * Public unit suffixes. They are glued straight onto the number, so a 12.8 volt reading shows
     * as "12.80V".
     */
    const val Wh = "Wh"
    const val V = "V"
    const val Ah = "Ah"
    private const val DEGREE_UNIT = "°C"
    private const val POWER_UNIT = "W"
    private const val CURRENT_UNIT = "A"

    private const val PERCENT_UNIT = "%"

    private val delimiter = "."

    /**
     * The separator is read from ZenrirenApp.decimalSeparator once, on the first format call;
     * later changes to it are not picked up by this formatter.
     */
    private val decimalFormat: DecimalFormat by lazy {
        // The pattern always prints two fraction digits and at least one integer digit, so 0.5
        // becomes "0.50". It has no grouping, so thousands get no separators.
        DecimalFormat("#0.00").apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply {
                decimalSeparator = ZenrirenApp.decimalSeparator
            }
            // With HALF_EVEN, 1.125 formats as "1.12" rather than "1.13", because a tie goes to
            // the even last digit.
            roundingMode = RoundingMode.HALF_EVEN
        }
    }

    /**
     * Same setup with one fraction digit. With HALF_EVEN, 2.25 gives "2.2" and 2.75 gives "2.8".
     */
    private val oneDecimalFormat: DecimalFormat by lazy {
        DecimalFormat("#0.0").apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply {
                decimalSeparator = ZenrirenApp.decimalSeparator
            }
            roundingMode = RoundingMode.HALF_EVEN
        }
    }

    /**
     * No fraction digits are printed, so no decimal separator is configured. Ties round to even:
     * 2.5 gives "2" and 3.5 gives "4".
     */
    private val naturalDecimalFormat: DecimalFormat by lazy {
        DecimalFormat("#").apply {
            roundingMode = RoundingMode.HALF_EVEN
        }
    }

    /**
     * Maps one battery's readings field by field. Capacities in Ah and current get one decimal,
     * voltages get two, and Wh, percent, power, temperature and cycle are whole numbers.
     * `originName`, `name`, `address` and `statuses` pass through unchanged, and `cycle` becomes a
     * string such as "120" or "-".
     */
    fun single(
        originName: String,
        name: String,
        address: String,
        cycle: Int?,
        nominalCapacityA: Double?,
        nominalCapacityW: Double?,
        remainingCapacityA: Double?,
        remainingCapacityW: Double?,
        percentFraction: Double?,
        percentCapacity: Double?,
        current: Double?,
        voltage: Double?,
        power: Double?,
        remainingUseTime: String?,
        remainingUseTimeDescription: String?,
        status: String?,
        statuses: List<StatusValue>,
        temperature: Array<Double?>,
        cellVoltage: Array<Double?>
    ): BatteryDataUIModel {
        val uiNominalCapacityA = orDefaultWithOneDecimal(nominalCapacityA, Ah)
        val uiNominalCapacityW = orDefaultAsNatural(nominalCapacityW, Wh)
        val uiRemainingCapacityA = orDefaultWithOneDecimal(remainingCapacityA, Ah)
        val uiRemainingCapacityW = orDefaultAsNatural(remainingCapacityW, Wh)
        // This stays numeric, so null becomes 0.0 rather than "-".
        val uiPercentFraction = percentFraction ?: 0.0
        val uiPercentCapacity = orDefaultAsNatural(percentCapacity, PERCENT_UNIT)
        val uiCurrent = orDefaultWithOneDecimal(current, CURRENT_UNIT)
        val uiVoltage = orDefault(voltage, V)
        val uiPower = orDefaultAsNatural(power, POWER_UNIT)
        val uiRemainingUseTime = orDefault(remainingUseTime)
        val uiRemainingUseTimeDescription = orDefault(remainingUseTimeDescription)
        // A missing status becomes an empty string, not the "-" used for the other fields.
        val uiStatus = status ?: ""
        // Only the first temperature is used, so the array must hold at least one entry or
        // indexing throws.
        val uiTemperature = Array(1) {
            orDefaultAsNatural(temperature[it], DEGREE_UNIT)
        }
        // Exactly the first four cell voltages are read. A shorter array throws
        // `ArrayIndexOutOfBoundsException`, and extra entries are ignored.
        val uiCellVoltage = Array(4) {
            orDefault(cellVoltage[it], V)
        }
        return BatteryDataUIModel(
            originName,
            name,
            address,
            orDefaultAsNatural(cycle),
            uiNominalCapacityA,
            uiNominalCapacityW,
            uiRemainingCapacityA,
            uiRemainingCapacityW,
            uiPercentFraction,
            uiPercentCapacity,
            uiCurrent,
            uiVoltage,
            uiPower,
            uiRemainingUseTime,
            uiRemainingUseTimeDescription,
            uiStatus,
            statuses,
            uiTemperature,
            uiCellVoltage
        )
    }

    /**
     * Uses the same formatting rules as `single`. It takes no identity fields and no status
     * string, keeps `cycle` as a raw `Int?` and passes the `BatteryStatusModel` list through
     * unchanged.
     */
    fun average(
        nominalCapacityA: Double?,
        nominalCapacityW: Double?,
        remainingCapacityA: Double?,
        remainingCapacityW: Double?,
        percentFraction: Double?,
        percentCapacity: Double?,
        current: Double?,
        voltage: Double?,
        power: Double?,
        cycle: Int?,
        remainingUseTime: String?,
        remainingUseTimeDescription: String?,
        statuses: List<BatteryStatusModel>,
        temperature: Array<Double?>,
        cellVoltage: Array<Double?>
    ): AverageBatteriesValues {
        val uiNominalCapacityA = orDefaultWithOneDecimal(nominalCapacityA, Ah)
        val uiNominalCapacityW = orDefaultAsNatural(nominalCapacityW, Wh)
        val uiRemainingCapacityA = orDefaultWithOneDecimal(remainingCapacityA, Ah)
        val uiRemainingCapacityW = orDefaultAsNatural(remainingCapacityW, Wh)
        val uiPercentFraction = percentFraction ?: 0.0
        val uiPercentCapacity = orDefaultAsNatural(percentCapacity, PERCENT_UNIT)
        val uiCurrent = orDefaultWithOneDecimal(current, CURRENT_UNIT)
        val uiVoltage = orDefault(voltage, V)
        val uiPower = orDefaultAsNatural(power, POWER_UNIT)
        val uiRemainingUseTime = orDefault(remainingUseTime)
        val uiRemainingUseTimeDescription = orDefault(remainingUseTimeDescription)
        val uiTemperature = Array(1) {
            orDefaultAsNatural(temperature[it], DEGREE_UNIT)
        }
        val uiCellVoltage = Array(4) {
            orDefault(cellVoltage[it], V)
        }
        return AverageBatteriesValues(
            uiNominalCapacityA,
            uiNominalCapacityW,
            uiRemainingCapacityA,
            uiRemainingCapacityW,
            uiPercentFraction,
            uiPercentCapacity,
            uiCurrent,
            uiVoltage,
            uiPower,
            cycle,
            uiRemainingUseTime,
            uiRemainingUseTimeDescription,
            statuses,
            uiTemperature,
            uiCellVoltage
        )
    }

    /**
     * Used for text that is already formatted, such as remaining time. No rounding is applied:
     * "2h" with no unit stays "2h", and null gives `defValue`.
     */
    private fun orDefault(
        value: String?,
        units: String? = null,
        defValue: String = "-"
    ): String = value?.let { StringBuilder().append(it).append(units ?: "").toString() } ?: defValue

    /**
     * Whole-number overload for `Int`. The value passes through the "#" format, so 120 gives
     * "120".
     */
    private fun orDefaultAsNatural(
        value: Int?,
        units: String? = null,
        defValue: String = "-"
    ): String = value?.naturalRound()?.let { StringBuilder().append(it).append(units ?: "").toString() } ?: defValue

    /**
     * Public two-decimal formatter, usable from outside the object. For example, 3.14159 with "V"
     * gives "3.14V", and null gives "-".
     */
    fun orDefault(
        value: Double?,
        units: String? = null,
        defValue: String = "-"
    ): String = value?.decimalRound()?.let { StringBuilder().append(it).append(units ?: "").toString() } ?: defValue

    /**
     * Public one-decimal formatter. For example, 10.04 with "A" gives "10.0A".
     */
    fun orDefaultWithOneDecimal(
        value: Double?,
        units: String? = null,
        defValue: String = "-"
    ): String = value?.oneDecimalRound()?.let { StringBuilder().append(it).append(units ?: "").toString() } ?: defValue

    /**
     * Rounds a `Double` to a whole number before adding the unit, so 99.6 with "%" gives "100%".
     */
    private fun orDefaultAsNatural(
        value: Double?,
        units: String? = null,
        defValue: String = "-"
    ): String = value?.naturalRound()?.let { StringBuilder().append(it).append(units ?: "").toString() } ?: defValue

    /**
     * Returning null here lets the caller's `?.let` chain fall through to `defValue`.
     */
    private fun Number?.oneDecimalRound(): String? {
        return when (this) {
            null -> null
            else -> oneDecimalFormat.format(this).replace(".",delimiter)
        }
    }

    /**
     * Shares the lazily created two-decimal formatter, so every call uses the separator captured
     * when that formatter was first built.
     */
    private fun Number?.decimalRound(): String? {
        return when (this) {
            null -> null
            else -> decimalFormat.format(this).replace(".",delimiter)
        }
    }

    /**
     * Null passes through as null, and any other `Number` is formatted with the whole-number
     * pattern.
     */
    private fun Number?.naturalRound(): String? {
        return when (this) {
            null -> null
            else -> naturalDecimalFormat.format(this)
        }
    }
}
