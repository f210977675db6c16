package com.zenriren.data.local.devices

import kotlinx.coroutines.flow.Flow

/**
 * Interface to interact with saved devices and OTA data
 */
interface DeviceLocalSource {

    /**
     * True if the user already read the tips
     */
    fun isUserReadTips(): Boolean

    /**
     * Sets that user already read tips
     */
    fun setUserReadTips()

    /**
     * Returns mac addresses of devices that can be connected automatically
     */
    fun getAutoConnectedDeviceAddresses(): List<String>

    /**
     * Add device address as available for automatic connection
     */
    fun addAutoConnectedDeviceAddress(macAddress: String)

    /**
     * Deletes device address from list of available for automatic connection
     */
    fun deleteAutoConnectedDeviceAddress(macAddress: String)

    /**
     * Saves device [name] for the given mac [address]
     */
    fun saveNameForAddress(address: String, name: String?)

    /**
     * Returns device name that was saved by mac address
     */
    fun getNameByAddress(address: String): String?

    /**
     * Saves OTA firmware info file in json format
     */
    fun saveFirmwareInfo(firmwareInfoJson: String)

    /**
     * Returns firmware info file in json format
     */
    fun getFirmwareInfo(): String?

    /**
     * Saves firmware version update time
     */
    fun saveFirmwareInfoUpdateTime(updateTime: String)

    /**
     * Returns firmware version update time
     */
    fun getFirmwareInfoUpdateTime(): String?

    /**
     * Save time of latest firmware version check
     */
    fun saveLatestFirmwareInfoCheckTime(time: Long)

    /**
     * Return time of latest firmware version check
     */
    fun getLatestFirmwareInfoCheckTime(): Long

    /**
     * Return count of application runs
     */
    fun getRunCount(): Long

    /**
     * Increment count of application runs by 1
     */
    fun incrementRunCount()

    /**
     * Reset count of application runs
     */
    fun resetRunCount()

    /**
     * Sets the flag of the initial activation/lock of the device
     */
    fun setActive(isActive: Boolean)

    /**
     * Returns the flag of the initial activation/lock of the device
     */
    fun isActive(): Boolean

    /**
     * Sets that an in-app popup for update was already shown
     */
    fun setUpdatePopupWasShown()

    /**
     * Returns true if a in-app popup for update was already shown and false otherwise
     */
    fun getIsUpdatePopupWasShown(): Boolean

    /**
     * Flow of observed firmware info file json in string format
     */
    val onFirmwareInfoChanged: Flow<String?>

    /**
     * Sets app theme lightness
     */
    fun setIsLightTheme(isLight: Boolean)

    /**
     * Return app theme lightness
     */
    fun isLightTheme(): Boolean?
}
