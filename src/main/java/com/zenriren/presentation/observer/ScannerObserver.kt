/*
 * Adds no members and only gives LifecycleEventObserver a named type.
 */
package com.zenriren.presentation.observer

import androidx.lifecycle.LifecycleEventObserver

public interface ScannerObserver : LifecycleEventObserver
