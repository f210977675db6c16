package com.zenriren.common

object Extensions {

    // Sums the values; stays null until a value is added.
    fun sum(array: Iterator<Double?>): Double? {
        var sum: Double? = null
        while (array.hasNext()) {
            // The nullable plus below turns the null start into the first value.
            sum = sum.plus(array.next())
        }
        return sum
    }
}

// A null operand counts as 0.0; the result is null only when both are null.
operator fun Double?.plus(other: Double?): Double? {
    if (this == null && other == null) {
        return null
    }
    return (this ?: 0.0) + (other ?: 0.0)
}

// A null operand counts as 0.0; the result is null only when both are null.
operator fun Double?.minus(other: Double?): Double? {
    if (this == null && other == null) {
        return null
    }
    return (this ?: 0.0) - (other ?: 0.0)
}

/**
 * Unlike plus and minus, a single null operand makes the result null.
 */
operator fun Double?.times(other: Double?): Double? {
    val value = this ?: return null
    val number = other ?: return null
    return value * number
}

/**
 * A null operand or a zero divisor gives null, never Infinity or NaN.
 */
operator fun Double?.div(other: Double?): Double? {
    val value = this ?: return null
    val number = other ?: return null
    if (number == 0.0) {
        return null
    }
    return value / number
}

operator fun Double?.unaryMinus(): Double? {
    val value = this ?: return null
    return -value
}
