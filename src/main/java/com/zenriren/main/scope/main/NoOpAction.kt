/*
 * A no-argument callback with an empty body, so calling it does nothing.
 */
package com.zenriren.main.scope.main

private val NoOpAction: () -> Unit = {}
