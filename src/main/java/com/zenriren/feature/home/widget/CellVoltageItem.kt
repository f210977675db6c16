package com.zenriren.feature.home.widget

/**
 * One cell's voltage, already formatted for display ("3.30V", or "-" when unknown).
 */
data class CellVoltageItem(val value: String)
