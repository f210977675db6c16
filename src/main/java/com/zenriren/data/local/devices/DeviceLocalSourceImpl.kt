/*
 * Keeps device settings, auto-connect addresses, per-address names, firmware data, counters and
 * flags in one SharedPreferences instance, and republishes firmware info changes as a flow.
 * Construction registers a listener, so any write to the firmware info key made through these
 * preferences pushes the currently stored value into onFirmwareInfoChanged. Auto-connect addresses
 * live in a single comma-joined string that is split, changed and rejoined on each update.
 */
package com.zenriren.data.local.devices

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableSharedFlow

class DeviceLocalSourceImpl(
    private val sharedPreferences: SharedPreferences
) : DeviceLocalSource {

    /**
     * replay = 1 gives a new collector the last emitted value; nothing is emitted at construction,
     * so collectors see a value only after the firmware key changes.
     */
    override val onFirmwareInfoChanged = MutableSharedFlow<String?>(
            replay = 1,
            extraBufferCapacity = 1,
        )

    /**
     * SharedPreferences holds registered listeners weakly, so this field's strong reference keeps
     * the listener alive as long as this object.
     */
    val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                // The value is read back from storage instead of being carried by the callback, so
                // a removed key emits null.
                FIRMWARE_INFO_JSON -> getFirmwareInfo().let(onFirmwareInfoChanged::tryEmit)
            }
        }

    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * A missing or blank string gives an empty list; otherwise "A,B" splits into [A, B].
     */
    override fun getAutoConnectedDeviceAddresses(): List<String> {
        val string = sharedPreferences.getString(KEY_ADDRESSES, null)
        return if (string.isNullOrBlank()) {
            listOf()
        } else {
            string.split(SEPARATOR).toMutableList()
        }
    }

    /**
     * Duplicates are skipped with no write; an address containing a comma would be read back as
     * two entries.
     */
    override fun addAutoConnectedDeviceAddress(macAddress: String) {
        val list = getAutoConnectedDeviceAddresses().toMutableList()
        if (!list.contains(macAddress)) {
            list.add(macAddress)
            sharedPreferences.edit {
                putString(KEY_ADDRESSES, list.joinToString(SEPARATOR) { it })
                apply()
            }
        }
    }

    /**
     * Removing the only address stores an empty string, which getAutoConnectedDeviceAddresses
     * reads as an empty list.
     */
    override fun deleteAutoConnectedDeviceAddress(macAddress: String) {
        val list =
            sharedPreferences.getString(KEY_ADDRESSES, null)?.split(SEPARATOR)?.toMutableList()
                ?: mutableListOf()
        if (list.contains(macAddress)) {
            list.remove(macAddress)
            sharedPreferences.edit {
                putString(KEY_ADDRESSES, list.joinToString(SEPARATOR) { it })
                apply()
            }
        }
    }

    /**
     * Names are stored under the raw address as the key, in the same preferences as the fixed keys
     * below.
     */
    override fun getNameByAddress(address: String): String? {
        return sharedPreferences.getString(address, null)
    }

    /**
     * A null name removes the address key, so getNameByAddress returns null again.
     */
    override fun saveNameForAddress(address: String, name: String?) {
        sharedPreferences.edit {
            putString(address, name)
            apply()
        }
    }

    override fun isUserReadTips(): Boolean {
        return sharedPreferences.getBoolean(KEY_TIPS, false)
    }

    override fun setUserReadTips() {
        sharedPreferences.edit {
            putBoolean(KEY_TIPS, true)
            apply()
        }
    }

    override fun getFirmwareInfoUpdateTime(): String? {
        return sharedPreferences.getString(FIRMWARE_UPDATE_TIME, null)
    }

    override fun saveFirmwareInfoUpdateTime(updateTime: String) {
        sharedPreferences.edit {
            putString(FIRMWARE_UPDATE_TIME, updateTime)
            apply()
        }
    }

    override fun saveFirmwareInfo(firmwareInfoJson: String) {
        sharedPreferences.edit {
            putString(FIRMWARE_INFO_JSON, firmwareInfoJson)
            apply()
        }
    }

    override fun getFirmwareInfo(): String? {
        return sharedPreferences.getString(FIRMWARE_INFO_JSON, null)
    }

    override fun saveLatestFirmwareInfoCheckTime(time: Long) {
        sharedPreferences.edit {
            putLong(FIRMWARE_INFO_CHECK_TIME, time)
            apply()
        }
    }

    /**
     * Returns 0 if no check time was ever saved.
     */
    override fun getLatestFirmwareInfoCheckTime(): Long {
        return sharedPreferences.getLong(FIRMWARE_INFO_CHECK_TIME, 0L)
    }

    override fun getRunCount(): Long {
        return sharedPreferences.getLong(RUN_COUNT, 0)
    }

    /**
     * Starts from 0 when no count is stored, so the first call stores 1.
     */
    override fun incrementRunCount() {
        val currentRunCount = sharedPreferences.getLong(RUN_COUNT, 0)
        sharedPreferences.edit {
            putLong(RUN_COUNT, currentRunCount + 1)
            apply()
        }
    }

    override fun resetRunCount() {
        sharedPreferences.edit {
            putLong(RUN_COUNT, 0)
            apply()
        }
    }

    /**
     * The flag is stored under the LOCKED key; isActive returns false until it is first set.
     */
    override fun setActive(isActive: Boolean) {
        sharedPreferences.edit {
            putBoolean(LOCKED, isActive)
            apply()
        }
    }

    override fun isActive(): Boolean {
        return sharedPreferences.getBoolean(LOCKED, false)
    }

    override fun setUpdatePopupWasShown() {
        sharedPreferences.edit {
            putBoolean(IS_UPDATE_POPUP_WAS_SHOWN, true)
            apply()
        }
    }

    override fun getIsUpdatePopupWasShown(): Boolean {
        return sharedPreferences.getBoolean(IS_UPDATE_POPUP_WAS_SHOWN, false)
    }

    override fun setIsLightTheme(isLight: Boolean) {
        sharedPreferences.edit {
            putBoolean(IS_LIGHT_THEME, isLight)
            apply()
        }
    }

    /**
     * contains separates a theme that was never chosen (null) from an explicit false.
     */
    override fun isLightTheme(): Boolean? {
        return if (sharedPreferences.contains(IS_LIGHT_THEME))
            sharedPreferences.getBoolean(IS_LIGHT_THEME, false)
        else
            null
    }

    /**
     * Preference keys plus the separator for the address list; changing a key makes values already
     * stored under the old key unreachable.
     */
    companion object {
        private const val RUN_COUNT = "RUN_COUNT"
        private const val KEY_TIPS = "KEY_TIPS"
        private const val KEY_ADDRESSES = "KEY_ADDRESSES"
        private const val SEPARATOR = ","
        private const val FIRMWARE_UPDATE_TIME = "FIRMWARE_UPDATE_TIME"
        private const val FIRMWARE_INFO_JSON = "FIRMWARE_INFO_JSON"
        private const val FIRMWARE_INFO_CHECK_TIME = "FIRMWARE_INFO_CHECK_TIME"
        private const val LOCKED = "check"
        private const val IS_UPDATE_POPUP_WAS_SHOWN = "IS_UPDATE_POPUP_WAS_SHOWN"
        private const val IS_LIGHT_THEME = "IS_LIGHT_THEME"
    }

}
