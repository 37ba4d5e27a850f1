/*
 * Handles a trailer hook or drop request carried by an Intent, updates the driver's attached
 * trailers and replies with a success Intent or a failure code. go reads the action, trailer name
 * and license plate extras, loads the current daily, and picks one of two paths. Unlisted trailers
 * are used when no listed trailer matches the name and the integration type passes isHos3; they
 * are stored on the daily itself. Listed trailers are stored as asset ids in user preferences,
 * which are synced and then copied into the daily. Each successful change replies with the
 * resulting equipment list as JSON and launches a remark event on applicationScope without waiting
 * for it.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Runs one trailer request; go must run first because it sets daily and trailerActionType, which
 * the private methods read.
 */
class TrailerReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
    private val devicePreferences: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val networkUtils: NetworkUtils,
) : AbstractReceiver(context, intent, userSession) {

    private lateinit var daily: IDriverDaily
    private lateinit var trailerActionType: TrailerActionType
    /**
     * Working copy of the daily's unlisted trailers; saveUnlistedTrailer changes it and then
     * compares it with the daily's own list to find what changed.
     */
    private val unlistedAttachedTrailers = mutableListOf<UnlistedTrailer>()

    override fun go() {
        // HOOK is passed as the default action for the HOS_ACTION_TYPE extra.
        trailerActionType = EnumUtils.getEnum(
            TrailerActionType::class.java,
            requestIntent.getStringExtra("HOS_ACTION_TYPE"),
            TrailerActionType.HOOK
        )

        val unitNumber = requestIntent.getStringExtra("HOS_TRAILER_NAME")
        val licensePlate = requestIntent.getStringExtra("HOS_TRAILER_LICENSE")

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        unlistedAttachedTrailers.addAll(daily.unlistedTrailersAttached)

        // Null when the name extra is missing or no Trailer asset has that name.
        val trailer =
            unitNumber?.let { equipmentUtil.getEquipmentByName(it, AssetType.Trailer) }
        // If no listed trailer is found and the isHos3 check fails, the listed path runs instead:
        // a hook may create the trailer, and a drop fails.
        val saveUnlistedTrailer =
            trailer == null && isHos3(devicePreferences.getAppTypeIntegration())

        when (trailerActionType) {
            TrailerActionType.HOOK -> {
                if (saveUnlistedTrailer) {
                    // Missing extras become empty strings, which are then checked by the name and
                    // plate validation.
                    saveUnlistedTrailer(unitNumber.orEmpty(), licensePlate.orEmpty())
                } else {
                    // The listed hook needs a name because hookTrailer may create the trailer
                    // under it.
                    if (unitNumber == null)
                        throw InvalidPropertyException("TrailerName", "Missing required intent extra")
                    hookTrailer(trailer, unitNumber)
                }
            }
            TrailerActionType.DROP -> {
                if (saveUnlistedTrailer) {
                    saveUnlistedTrailer(unitNumber.orEmpty(), licensePlate.orEmpty())
                } else {
                    // A null trailer makes dropTrailer reply with a drop failure.
                    dropTrailer(trailer)
                }
            }
        }
    }

    private fun saveUnlistedTrailer(unitNumber: String, licensePlate: String) {
        // Validation sees the upper-cased plate, while the UnlistedTrailer below is built from the
        // plate as received.
        val upperCaseLicensePlate = licensePlate.uppercase(Locale.getDefault())
        if (!areUnlistedTrailerFieldsCorrect(unitNumber, upperCaseLicensePlate)) return

        val trailer = UnlistedTrailer(unitNumber, licensePlate)

        // A trailer already in the list is removed whatever the action, so a HOOK of an attached
        // unlisted trailer detaches it.
        if (unlistedAttachedTrailers.contains(trailer)) {
            unlistedAttachedTrailers.remove(trailer)
        } else {
            if (trailerActionType == TrailerActionType.HOOK) {
                unlistedAttachedTrailers.add(trailer)
            } else {
                // A DROP of a trailer that is not attached leaves the list unchanged, which the
                // check below reports as a failure.
                unlistedAttachedTrailers.remove(trailer)
            }
        }

        // Holds the daily's list from before the assignment further down, so it can serve as the
        // old state. The two containsAll calls compare as sets and ignore order: with daily [A, B]
        // and working [B, A], nothing changed and the request fails.
        val dailyTrailers = daily.unlistedTrailersAttached
        if (dailyTrailers.containsAll(unlistedAttachedTrailers) &&
            unlistedAttachedTrailers.containsAll(dailyTrailers)
        ) {
            sendFailure(
                if (trailerActionType == TrailerActionType.HOOK)
                    ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED
                else
                    ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "No Changes Detected.")
            return
        }

        // History is set for every trailer that is now attached, not only for the new one.
        for (t in unlistedAttachedTrailers) {
            driverDailyUtil.setUnlistedTrailerHistoryForDaily(t, daily)
        }

        daily.unlistedTrailersAttached = unlistedAttachedTrailers

        // Attached
        val attached = unlistedAttachedTrailers.filterNot { dailyTrailers.contains(it) }
        // Detached
        val detached = dailyTrailers.filterNot { unlistedAttachedTrailers.contains(it) }

        // The daily is saved after the attached and detached lists are worked out from the old and
        // new lists.
        driverDailyUtil.updateDaily(userSession, daily)

        // The vbus data and the time are read once, so both remark events share them.
        val notificationData = vbusChangedEvents.value.vbusData
        val eventTime = RDateTime.now()

        // Only one trailer was toggled, so it ends up in either attached or detached, and only
        // that list raises an event.
        if (attached.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                    userSession,
                    notificationData,
                    eventTime,
                    attached,
                    true
                )
            }
        }
        if (detached.isNotEmpty()) {
            applicationScope.launch {
                eventFactory.createSwitchUnlistedTrailerRemarkEvent(
                    userSession,
                    notificationData,
                    eventTime,
                    detached,
                    false
                )
            }
        }

        // The reply lists every unlisted trailer now attached, each with id -1L and marked
        // selected.
        val equipmentNames = daily.unlistedTrailersAttached.map {
            EquipmentListOptionModel(
                id = -1L,
                name = it.name,
                type = com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AssetType.UnlistedTrailer,
                isSelected = true
            )
        }
        sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentNames)))
    }

    /**
     * Sends a failure with the code for the current action and returns false at the first invalid
     * field; the name is checked before the plate.
     */
    private fun areUnlistedTrailerFieldsCorrect(
        unitNumber: String,
        licensePlate: String
    ): Boolean {
        val resultCode =
            if (trailerActionType == TrailerActionType.HOOK)
                ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED
            else
                ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED

        if (!UnlistedTrailerUtil.isNameValid(unitNumber)) {
            sendFailure(
                resultCode,
                context.getString(R.string.st_equipment_name_trailer_error)
            )
            return false
        }
        if (!UnlistedTrailerUtil.isLicensePlateValid(licensePlate)) {
            sendFailure(resultCode, context.getString(R.string.error_license_plate))
            return false
        }
        return true
    }

    /**
     * Removes a listed trailer's id from the attached ids in preferences; fails if the trailer is
     * null or is not among those ids.
     */
    private fun dropTrailer(trailer: IAsset?) {
        if (trailer == null) {
            sendFailure(
                ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! No trailer to dropped."
            )
            return
        }

        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val hookedTrailers = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)

        if (attachedTrailerIds.contains(trailer.id)) {
            val trailers = hookedTrailers.filter {
                it.id != trailer.id
            }
            // The new id list is built from the assets resolved from the ids, minus the dropped
            // trailer: ids [3, 7] with trailer 7 dropped gives [3].
            userPrefs.attachedTrailerIds = trailers.map { it.id }
            // Preferences are written before the daily is refreshed from them, so the daily picks
            // up the new ids.
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

            driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

            val equipmentNames = trailers.map {
                EquipmentListOptionModel(
                    id = it.id,
                    name = it.name,
                    type = assetTypeToIntegration(it.assetType),
                    isSelected = true
                )
            }
            // The reply lists the trailers still hooked, and the remark event is launched after
            // it.
            sendSuccess(Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentNames)))

            val notificationData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession,
                    notificationData,
                    listOf(trailer),
                    false
                )
            }
        } else {
            sendFailure(
                ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED, "Trailer drop failed! Trailer was not hooked."
            )
        }
    }

    /**
     * Adds a listed trailer to the attached ids, first creating it if it is unknown and the user
     * may manage equipment.
     */
    private fun hookTrailer(trailerToHook: IAsset?, unitNumber: String) {
        var trailer = trailerToHook

        // Create the trailer if not created already and user has permission to modify equipment
        if (trailer == null && userUtils.isAuthorizedManageEquipment(userPrefs.userServerId)) {
            val user = userUtils.getUserByServerId(userPrefs.userServerId)
            // With no user found, home terminal id 0 is used.
            val homeTerminalId = user?.homeTerminalId ?: 0L
            equipmentUtil.addEquipment(
                AssetType.Trailer,
                unitNumber,
                HashMap<String, String>(),
                "",
                ArrayList<Long>(),
                GpsSource.EITHER_DEVICE,
                homeTerminalId,
                "",
                null,
                RegulationMode.ELD,
                true,
                0.0,
                false,
                false,
                "",
                userSession.visibilitySetIds
            )
            // Looked up again to get the created asset; if it is still not found, trailer stays
            // null and the hook fails below.
            trailer = equipmentUtil.getEquipmentByName(unitNumber, AssetType.Trailer)
            // Assets are synced after the new trailer is added.
            syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        val attachedTrailerIds = userSession.userPrefs.attachedTrailerIds
        val hookedTrailers = equipmentUtil.getEquipmentByAssetIds(attachedTrailerIds)

        if (trailer == null) {
            sendFailure(
                ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED,
                "Trailer hook failed! Trailer not found."
            )
        } else if (hookedTrailers.none { it.id == trailer.id }) {
            // The trailer is appended to the currently hooked ones: hooked [3] with trailer 9
            // gives ids [3, 9].
            hookedTrailers.asSequence().filter {
                it.id != trailer.id
            }.plus(trailer).toList()
                .let {
                    // Preferences are written, synced, then copied into the daily, in that order.
                    userPrefs.attachedTrailerIds = it.map { t -> t.id }
                    syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                    driverDailyUtil.updateDriverDailyVehiclesFromPref(userSession)

                    // Send notification broadcast
                    val equipmentNames = it.map { trailer ->
                        EquipmentListOptionModel(
                            id = trailer.id,
                            name = trailer.name,
                            type = assetTypeToIntegration(trailer.assetType),
                            isSelected = true
                        )
                    }
                    // The success reply carries the full hooked list and is sent before the remark
                    // event is launched.
                    sendSuccess(
                        Intent(resultAction).putExtra(
                            "HOS_EXTRA_EQUIPMENTS_JSON",
                            gson.toJson(equipmentNames)
                        )
                    )

                    val notificationData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.createSwitchTrailerRemarkEvent(
                            userSession,
                            notificationData,
                            listOf(trailer),
                            true
                        )
                    }
                }
        } else {
            // Already hooked: replies with the daily's trailers and succeeds only if the daily
            // holds this trailer and the network is available. Otherwise it reports a hook
            // failure.
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
            val attachedAssetToDaily = daily.trailersAttached
            val equipmentNames = attachedAssetToDaily.map {
                EquipmentListOptionModel(
                    id = it.id,
                    name = it.name,
                    type = assetTypeToIntegration(it.assetType),
                    isSelected = true
                )
            }
            val intent =
                Intent(resultAction).putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(equipmentNames))

            if (daily.trailersAttached.contains(trailer) && networkUtils.isNetworkAvailable()) {
                sendSuccess(intent)
            } else {
                sendFailure(
                    ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED,
                    "Trailer hook failed! Unable to successfully hook trailer."
                )
            }
        }
    }

    /**
     * Action requested by the HOS_ACTION_TYPE extra; it decides the path in go and the failure
     * codes.
     */
    private enum class TrailerActionType {
        HOOK, DROP
    }
}
