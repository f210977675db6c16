/*
 * Checks the nullable Double operators from com.zenriren.common directly, without Android. Sums
 * and differences treat one missing side as zero and stay null only when both sides are missing.
 * Products, quotients and negation give null when any operand is missing, and division also gives
 * null when the divisor is zero.
 */
package com.zenriren.feature.home

import com.zenriren.common.div
import com.zenriren.common.minus
import com.zenriren.common.plus
import com.zenriren.common.times
import com.zenriren.common.unaryMinus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The nullable arithmetic in common that the home and detailed figures are built with.
 */
class NullSafeOperatorsTest {

    private val none: Double? = null
    private val two: Double? = 2.0
    private val five: Double? = 5.0

    @Test
    fun sumsCountAMissingValueAsZeroButTwoMissingStayMissing() {
        assertEquals(5.0, five + none)
        // The missing left side counts as zero, so 0 - 5 gives -5.0.
        assertEquals(-5.0, none - five)
        assertNull(none + none)
        assertNull(none - none)
    }

    @Test
    fun productsQuotientsAndNegationNeedEveryValueAndANonZeroDivisor() {
        assertEquals(10.0, two * five)
        assertEquals(2.5, five / two)
        assertEquals(-2.0, -two)
        assertNull(two * none)
        assertNull(none / two)
        assertNull(two / none)
        // Dividing by zero gives null rather than infinity.
        assertNull(two / 0.0)
        assertNull(-none)
    }
}
