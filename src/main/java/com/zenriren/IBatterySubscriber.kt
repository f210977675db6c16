/*
 * Declares the single refresh callback that battery views implement.
 */
package com.zenriren

interface IBatterySubscriber {
    fun update()
}
