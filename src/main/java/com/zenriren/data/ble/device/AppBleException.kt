/*
 * Exception with no message that carries an optional payload of any type.
 */
package com.zenriren.data.ble.device

class AppBleException(val data: Any? = null) : Exception()
