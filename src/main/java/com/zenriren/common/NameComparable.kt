/*
 * Requires implementers to expose one read-only string named compareName.
 */
package com.zenriren.common

interface NameComparable {
    val compareName: String
}
