/*
 * Alias record pairing a MAC with a name, stored as JSON.
 */
package com.zenriren

class DeviceName {
    var name: String = ""
    var mac: String = ""
}
