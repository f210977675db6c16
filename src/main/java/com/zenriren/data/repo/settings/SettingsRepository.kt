/*
 * Contract to store the light-theme flag and read it back, possibly as null.
 */
package com.zenriren.data.repo.settings

interface SettingsRepository {
    fun setIsLightTheme(isLight: Boolean)
    fun isLightTheme(): Boolean?
}
