/*
 * Gson-mapped lock state: last-update string and nullable integer active flag.
 */
package com.zenriren.data.network.model

import com.google.gson.annotations.SerializedName

data class LockModel(
    @SerializedName("last_update")
    val lastUpdate: String?,
    @SerializedName("active")
    val active: Int?,
)
