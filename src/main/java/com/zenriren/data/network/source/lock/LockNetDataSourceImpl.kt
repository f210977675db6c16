package com.zenriren.data.network.source.lock

import com.zenriren.data.network.service.ApiService
import com.zenriren.data.network.source.base.BaseNetworkSource

class LockNetDataSourceImpl(
    private val apiService: ApiService,
) : BaseNetworkSource(), LockNetDataSource {

    companion object {
        /**
         * This is an absolute URL, so the request ignores the API base URL. The system property
         * zenriren.lockUrl, when set, is asked instead.
         */
        private const val LOCK_URL = "https://vendor.example/projects/battery_app/store/api/active.json"
    }

    // Only an explicit "active": 0 deactivates; a missing model or value counts as active.
    override suspend fun isActive(): Boolean =
        performRequest {
            // A failed request is rethrown by performRequest rather than being counted as active.
            apiService.getDataFromUrl(System.getProperty("zenriren.lockUrl", LOCK_URL))?.active != 0
        }
}
