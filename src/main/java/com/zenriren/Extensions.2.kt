package com.zenriren

/**
 * Only both-null yields null; a single null counts as 0.0, so 5.0 + null = 5.0 (same for minus).
 */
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

/**
 * A zero divisor yields null rather than Infinity or NaN.
 */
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
