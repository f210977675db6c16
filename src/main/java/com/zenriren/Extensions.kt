package com.zenriren

object Extensions
{
    fun sum(array: Iterator<Double?>): Double?
    {
        // Starts at null, so an empty iterator returns null.
        var total: Double? = null
        while(array.hasNext()) {
            total = total + array.next()
        }
        return total;
    }

    fun avgDouble(array: Iterator<Double?>): Double?
    {
        var total: Double? = null
        // Counts only non-null elements, and this count is the divisor. It is 0 when every element
        // is null.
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
