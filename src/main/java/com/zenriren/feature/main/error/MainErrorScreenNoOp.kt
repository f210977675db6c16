/*
 * Private no-argument callback object whose invoke returns immediately without any effect.
 */
package com.zenriren.feature.main.error

private object MainErrorScreenNoOp : () -> Unit {
    override fun invoke() {}
}
