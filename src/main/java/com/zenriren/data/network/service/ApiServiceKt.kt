@file:JvmName("ApiServiceKt")

package com.zenriren.data.network.service

const val DOWNLOAD_PROGRESS = "Metatoken:observeprogress"

const val Metatoken = "Metatoken"
