/*
 * Null-aware arithmetic on Double?: plus and minus treat a single null operand as zero and give
 * null only when both are null. times and div give null when either side is null, and div also
 * gives null for a zero divisor. Extensions uses these to sum and average sequences that may
 * contain gaps.
 */
package com.zenriren

object Extensions
{
    // An empty or all-null iterator gives null; [null, 2.0] gives 2.0.
    fun sum(array: Iterator<Double?>): Double?
    {
        var total: Double? = null
        while(array.hasNext()) {
            total = total + array.next()
        }
        return total;
    }

    // Averages over non-null elements only: [1.0, null, 3.0] gives 4.0 / 2 = 2.0; empty or
    // all-null input gives null.
    fun avgDouble(array: Iterator<Double?>): Double?
    {
        var total: Double? = null
        var cnt = 0
        while(array.hasNext()) {
            val el = array.next()
            total = total + el
            if (el != null)
            {
                cnt++
            }
        }
        return total / cnt.toDouble();
    }

    fun avgInt(array: Iterator<Int?>): Double?
    {
        var total: Double? = null
        var cnt = 0
        while(array.hasNext()) {
            val el = array.next()
            total = total + el?.toDouble()
            if (el != null)
            {
                cnt++
            }
        }
        return total / cnt.toDouble();
    }
}

operator fun Double?.plus(y: Double?): Double? {
    if (this == null && y == null) {
        return null
    } else {
        return (this ?: 0.0) + (y ?: 0.0)
    }
}

operator fun Double?.minus(y: Double?): Double? {
    if (this == null && y == null) {
        return null
    } else {
        return (this ?: 0.0) - (y ?: 0.0)
    }
}

operator fun Double?.times(y: Double?): Double? {
    if (this == null || y == null) {
        return null
    } else {
        return this * y
    }
}

operator fun Double?.div(y: Double?): Double? {
    if (this == null || y == null || y == 0.0) {
        return null
    } else {
        return this / y
    }
}

operator fun Double?.unaryMinus(): Double? {
    if (this == null) {
        return null
    } else {
        return -this
    }
}
