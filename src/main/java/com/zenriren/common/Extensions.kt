package com.zenriren.common

object Extensions {

    // Sums the values; stays null until a value is added.
    fun sum(array: Iterator<Double>): Double? {
        var sum: Double? = null
        while (array.hasNext()) {
            // The nullable plus from ExtensionsKt turns the null start into the first value.
            sum = sum.plus(array.next())
        }
        return sum
    }
}
