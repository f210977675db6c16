/*
 * Lifecycle-event observer type that ZenrirenApp registers on the process lifecycle.
 */
package com.zenriren.main.observer

import androidx.lifecycle.LifecycleEventObserver

interface ScannerObserver : LifecycleEventObserver {
}
