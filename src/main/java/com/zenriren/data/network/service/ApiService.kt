/*
 * Retrofit endpoint definitions: two suspend GETs use fixed paths relative to the base URL, two
 * take their whole URL per call.
 */
package com.zenriren.data.network.service

import com.zenriren.data.network.model.FirmwareInfoResponse
import com.zenriren.data.network.model.FirmwareInfoUpdateTimeResponse
import com.zenriren.data.network.model.LockModel

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface ApiService {
    @GET
    suspend fun getDataFromUrl(@Url url: String): LockModel?

    @GET("updates")
    suspend fun getFirmwaresInfo(): FirmwareInfoResponse

    @GET("last-update")
    suspend fun getFirmwareUpdateTime(): FirmwareInfoUpdateTimeResponse

    /**
     * Returns the raw unparsed body so the caller can stream the download.
     */
    @GET
    @Headers(value = [DOWNLOAD_PROGRESS])
    suspend fun downloadFirmware(@Url url: String): ResponseBody
}

/**
 * Retrofit splits this at the colon: header name Metatoken, value observeprogress.
 */
const val DOWNLOAD_PROGRESS = "Metatoken:observeprogress"

const val Metatoken = "Metatoken"
