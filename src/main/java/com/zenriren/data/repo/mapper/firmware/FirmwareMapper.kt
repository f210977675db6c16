/*
 * Converts network firmware response objects into repository models through extension functions
 * named toModel, one per response type. Overloads resolve by receiver type, so nested calls such
 * as it.toModel() pick the matching function. FirmwareInfoResponse.toModel is the entry point and
 * descends into batteries, their firmware references and overrides, and firmware models with their
 * versions. Null lists become empty lists, nullable nested objects stay null, and scalar fields
 * are passed through. Because the functions are members of an object, callers must bring them into
 * scope, for example by importing them or using with(FirmwareMapper).
 */
package com.zenriren.data.repo.mapper.firmware

import com.zenriren.data.network.model.BatteryFirmwareInfoResponse
import com.zenriren.data.network.model.BatteryInfoResponse
import com.zenriren.data.network.model.FirmwareInfoModelResponse
import com.zenriren.data.network.model.FirmwareInfoResponse
import com.zenriren.data.network.model.FirmwareOverrideResponse
import com.zenriren.data.network.model.FirmwareVersionInfoResponse
import com.zenriren.data.network.model.FirmwareVersionOverrideResponse
import com.zenriren.data.repo.model.firmware.BatteryFirmwareInfo
import com.zenriren.data.repo.model.firmware.BatteryInfo
import com.zenriren.data.repo.model.firmware.FirmwareInfo
import com.zenriren.data.repo.model.firmware.FirmwareInfoModel
import com.zenriren.data.repo.model.firmware.FirmwareOverride
import com.zenriren.data.repo.model.firmware.FirmwareVersionInfo
import com.zenriren.data.repo.model.firmware.FirmwareVersionOverride

object FirmwareMapper {
    fun FirmwareInfoResponse.toModel(): FirmwareInfo {
        // Example: a response whose batteries is null and whose firmwares holds two entries yields
        // FirmwareInfo(batteries = [], firmwares = the two mapped models).
        val batteries = this.batteries?.map { it.toModel() } ?: listOf()
        val firmwares = this.firmwares?.map { it.toModel() } ?: listOf()

        return FirmwareInfo(batteries = batteries, firmwares = firmwares)
    }

    fun BatteryInfoResponse.toModel(): BatteryInfo {
        val model = this.model
        val from = this.from
        val till = this.till
        // Only these two single firmware references stay nullable; every list field below is
        // replaced by an empty list when absent.
        val actualVictronFirmware = this.actualVictronFirmware?.toModel()
        val actualNmea2000Firmware = this.actualNmea2000Firmware?.toModel()
        val revokedVictronFirmwares = this.revokedVictronFirmwares?.map { it.toModel() } ?: listOf()
        val revokedNmea2000Firmwares =
            this.revokedNmea2000Firmwares?.map { it.toModel() } ?: listOf()
        // The ids are stored under nmeaBatteriesVersions in the model; the name changes, but the
        // elements are passed through without conversion.
        val nmeaBatteriesIds = this.nmeaBatteriesIds ?: listOf()
        val firmwareOverrides =
            this.firmwareOverrides?.map { it.toModel() } ?: listOf()

        return BatteryInfo(
            model = model,
            from = from,
            till = till,
            actualVictronFirmware = actualVictronFirmware,
            actualNmea2000Firmware = actualNmea2000Firmware,
            revokedVictronFirmwares = revokedVictronFirmwares,
            revokedNmea2000Firmwares = revokedNmea2000Firmwares,
            nmeaBatteriesVersions = nmeaBatteriesIds,
            firmwareOverrides = firmwareOverrides

        )
    }

    fun FirmwareOverrideResponse.toModel(): FirmwareOverride {
        val firmwareVersion = this.firmwareVersion?.toModel()
        // batteryIds is passed through as received, with no null substitution.
        val batteryIds = this.batteryIds

        return FirmwareOverride(
            firmwareVersion = firmwareVersion,
            batteryIds = batteryIds
        )
    }

    fun FirmwareVersionOverrideResponse.toModel(): FirmwareVersionOverride {
        val id = this.id
        val version = this.version
        val type = this.type

        return FirmwareVersionOverride(id = id, version = version, type = type)
    }

    fun BatteryFirmwareInfoResponse.toModel(): BatteryFirmwareInfo {
        val id = this.id
        val version = this.version
        val reason = this.reason


        return BatteryFirmwareInfo(
            id = id, version = version, reason = reason
        )
    }


    fun FirmwareInfoModelResponse.toModel(): FirmwareInfoModel {
        val id = this.id
        // versions follows the same null-to-empty rule, so a model with no versions field maps to
        // an empty versions list.
        val versions = this.versions?.map { it.toModel() } ?: listOf()

        return FirmwareInfoModel(id = id, versions = versions)
    }

    fun FirmwareVersionInfoResponse.toModel(): FirmwareVersionInfo {
        val name = this.name
        val descriptionEn = this.descriptionEn
        val descriptionDe = this.descriptionDe
        val file = this.file
        val type = this.type

        return FirmwareVersionInfo(
            name = name,
            descriptionEn = descriptionEn,
            descriptionDe = descriptionDe,
            file = file,
            type = type
        )
    }
}
