/*
 * Passes the light-theme flag straight to and from DeviceLocalSource with no default or caching,
 * so a null read reaches callers unchanged.
 */
package com.zenriren.data.repo.settings

import com.zenriren.data.local.devices.DeviceLocalSource
import com.zenriren.data.repo.BaseRepository

class SettingsRepositoryImpl(private val localSource: DeviceLocalSource) : BaseRepository(),
    SettingsRepository {
    override fun setIsLightTheme(isLight: Boolean) {
        localSource.setIsLightTheme(isLight)
    }

    override fun isLightTheme(): Boolean? {
        return localSource.isLightTheme()
    }
}
