/*
 * Keeps the app's equipment records (vehicles and trailers) in the asset store and copies the
 * foreground driver's equipment choice to co-drivers. Create, edit and delete calls change an
 * Asset model, set its restState to DIRTY and write it through AssetDbHelper. Lookups pass
 * straight through to AssetDbHelper, apart from the name-and-type filter and the DVIR form lookup.
 * For co-drivers, setCoDriverVehicleTrailer compares the foreground prefs with the co-driver's
 * daily, records equipment history, launches remark events, copies the prefs and then requests a
 * sync. The companion's placeholder assets are shared, and each new instance rewrites the trailer
 * "None" placeholder with localized text.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * DriverDailyUtil is reached through a Provider and resolved with get() at each use rather than at
 * construction; vbusChangedEvents is only read for its current value.
 */
@Suppress("unused")
class EquipmentUtil(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val driverDailyUtil: Provider<DriverDailyUtil>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Read once from the application singleton, so the application must exist before this class is
     * built; it supplies string resources and the content resolver.
     */
    private val appContext = VtApplication.instance.applicationContext

    /**
     * Writes into the companion object shared by every instance, so each construction overwrites
     * the same placeholder; DUMMY_VEHICLE_NONE keeps its literal name.
     */
    private fun translateNoneEquipment() {
        with(appContext.resources) {
            DUMMY_TRAILER_NONE.name = getString(R.string.none)
            DUMMY_TRAILER_NONE.vin = getString(R.string.none)
        }
    }

    @Suppress("LongParameterList")
    fun addEquipment(
        assetType: AssetType,
        equipmentName: String,
        eldFields: Map<String, String>,
        firmwareVersion: String?,
        formIds: List<Long>,
        gpsSource: GpsSource,
        homeTerminalId: Long,
        licensePlate: String,
        licensePlateState: RStateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean,
        vin: String,
        visibilitySets: LongArray,
    ): Boolean {
        // formIds is cleared before filling, so the new asset holds exactly the ids passed in.
        val asset = Asset().apply {
            this.assetType = assetType
            name = equipmentName
            this.firmwareVersion = firmwareVersion
            this.formIds.clear()
            this.formIds.addAll(formIds)
            this.gpsSource = gpsSource
            this.homeTerminalId = homeTerminalId
            this.licensePlate = licensePlate
            this.licensePlateState = licensePlateState
            this.odometerOffsetKm = odometerOffsetKm
            updateEldValues(eldFields)
            this.regulationMode = regulationMode
            this.vbusConnectionRequired = vbusConnectionRequired
            this.useGpsOdometer = useGpsOdometer
            this.useManualEngineHours = useManualEngineHours
            this.vin = vin
            this.visibilitySetIds = visibilitySets
            restState = RestState.DIRTY
        }

        // With its visibility sets and forms (rows of their own), as the sync writes an asset.
        AppUtils.applyBatch(appContext.contentResolver, ArrayList<ContentProviderOperationWithModel>().also { assetDbHelper.addInsertOperations(it, asset) })
        // Success is judged only by the asset's id being positive once the batch has been applied.
        return asset.id > 0L
    }

    /**
     * Soft delete: the row is updated with a deletedAt timestamp and DIRTY state, not removed.
     */
    fun deleteEquipment(equipment: IAsset) {
        with(equipment) {
            deletedAt = RDateTime.now()
            restState = RestState.DIRTY
            assetDbHelper.update(this)
        }
    }

    fun updateEquipment(equipment: IAsset) =
        assetDbHelper.update(equipment.also { it.restState = RestState.DIRTY })

    data class AssetDisplayWrapper(
        val name: String,
        val id: Long,
        val assetType: AssetType,
        val isActive: Boolean = true,
    )

    fun getBatchAssetDisplayWrapperWithVisibilitySets(
        batchStart: Int,
        batchSize: Int,
        visibilitySetIds: LongArray,
    ) = assetDbHelper.getBatchWrapperWithVisibilitySets(batchStart, batchSize, visibilitySetIds)

    fun getEquipmentByAssetIds(assetIds: List<Long>) =
        assetDbHelper.getEquipmentByAssetIds(assetIds)

    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray) =
        assetDbHelper.getEquipmentsWithVisibilitySet(visibilitySetIds)

    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray) =
        assetDbHelper.getEquipmentCountWithVisibilitySet(visibilitySetIds)

    fun getEquipmentById(id: Long?) = assetDbHelper.get(id)

    fun getEquipmentByServerId(serverId: Long) = assetDbHelper.getByServerId(serverId)

    /**
     * The name match ignores type; a found asset of another type, compared by identity, yields
     * null just like a missing name.
     */
    fun getEquipmentByName(equipmentName: String, equipmentType: AssetType) =
        getEquipmentByName(equipmentName)?.let { if (it.assetType === equipmentType) it else null }

    fun getEquipmentByName(equipmentName: String) = assetDbHelper.getEquipmentByName(equipmentName)

    /**
     * Matches a name across all asset types.
     */
    fun isEquipmentNameExists(equipmentName: String) =
        getEquipmentByName(equipmentName) != null

    fun updateCoDriverVehiclesAndTrailers(foregroundSession: IUserSession) {
        for (coDriver in foregroundSession.coDrivers)
            setCoDriverVehicleTrailer(foregroundSession, coDriver)
    }

    /**
     * Sets the vin only on today's cached daily vehicle; this method makes no update call itself,
     * and it does nothing when the daily has no vehicle.
     */
    fun updateDailyVehicleVin(foregroundSession: IUserSession, vin: String) {
        foregroundSession.driverDailyCache.getDaily(RDateTime.now()).also {
            it.vehicle?.vin = vin
        }
    }

    /**
     * Unlike updateDailyVehicleVin, it also records equipment history, marks the vehicle DIRTY and
     * saves the daily; all of this is skipped when the daily has no vehicle.
     */
    fun syncDailyVehicleVin(foregroundSession: IUserSession, vin: String) {
        val daily = foregroundSession.driverDailyCache.getDaily(RDateTime.now())

        daily.vehicle?.vin = vin

        daily.vehicle?.let {
            driverDailyUtil.get().setEquipmentHistoryForDaily(it, daily)
            updateEquipment(it)
            driverDailyUtil.get().updateDaily(foregroundSession, daily)
        }
    }

    /**
     * "Today" is worked out with the co-driver's own HOS algorithm; a foreground vehicle id with
     * no stored asset falls back to DUMMY_VEHICLE_NONE.
     */
    fun setCoDriverVehicleTrailer(foregroundSession: IUserSession, coDriverSession: IUserSession) {
        val now = RDateTime.now()
        val today = coDriverSession.rHosAlg.toRLocalDate(now)
        val daily = coDriverSession.driverDailyCache.getDaily(today)
        val coDriverTrailers = daily.trailersAttached
        val coDriverVehicle = daily.vehicle
        val vehicle = assetDbHelper.get(foregroundSession.userPrefs.vehicleAssetId)
            ?: DUMMY_VEHICLE_NONE

        val newTrailers = assetDbHelper.getEquipmentByAssetIds(
            foregroundSession.userPrefs.attachedTrailerIds,
        )
        // One snapshot of the current vbus data is taken here, so both launched events see the
        // same values.
        val vbusData = vbusChangedEvents.value.vbusData
        // vehicle
        if (vehicle.id != coDriverVehicle?.id) {
            driverDailyUtil.get().setEquipmentHistoryForDaily(vehicle, daily)
            // Launched without waiting, so the prefs and sync below can run before the remark
            // event is created.
            applicationScope.launch {
                eventFactory.createSwitchVehicleRemarkEvent(
                    coDriverSession,
                    vbusData,
                    null,
                    vehicle,
                )
            }
        }
        // trailer
        if (newTrailers != coDriverTrailers || !coDriverTrailers.containsAll(newTrailers)) {
            newTrailers.forEach { driverDailyUtil.get().setEquipmentHistoryForDaily(it, daily) }
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    coDriverSession,
                    vbusData,
                    newTrailers,
                    newTrailers.isNotEmpty(),
                )
            }
        }

        // The prefs are copied only after the comparisons above, which rely on the co-driver's old
        // daily.
        coDriverSession.userPrefs.vehicleAssetId =
            foregroundSession.userPrefs.vehicleAssetId
        coDriverSession.userPrefs.attachedTrailerIds =
            foregroundSession.userPrefs.attachedTrailerIds
        // The incremental sync runs under the co-driver's account, not the foreground one.
        syncHelper.createSyncRequest(
            coDriverSession.androidAccount,
            ServerObjectType.USER_PREFERENCE,
            SyncRequestType.INCREMENTAL_SYNC,
        )
        // This runs last, so the daily is rebuilt from the prefs just copied.
        driverDailyUtil.get().updateDriverDailyVehiclesFromPref(coDriverSession)
    }

    // Looks up only the form for the asset's first form id
    fun getFormByEquipment(asset: IAsset?): DvirForm? =
        asset?.formIds?.asSequence()?.map(dvirFormDbHelper::get)?.firstOrNull()

    /**
     * Returns null when nothing is selected, without the DUMMY_VEHICLE_NONE fallback used for
     * co-drivers.
     */
    fun getSelectedVehicle(userSession: IUserSession): IAsset? =
        assetDbHelper.get(userSession.userPrefs.vehicleAssetId)

    /**
     * The placeholders are single mutable Asset objects shared across the app; changing a field on
     * one changes it for every user.
     */
    companion object {
        @Suppress("DEPRECATION")
        val DUMMY_VEHICLE_NONE: Asset = Asset().apply {
            name = "None"
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }

        @Suppress("DEPRECATION")
        val DUMMY_TRAILER_NONE: Asset = Asset().apply {
            name = "None"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }

        @Suppress("DEPRECATION")
        val DUMMY_TRAILER_UNLISTED: Asset = Asset().apply {
            name = "Unlisted"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }

        @Suppress("DEPRECATION")
        val DUMMY_VEHICLE_NOT_SELECTED: Asset = Asset().apply {
            // This is the only placeholder given an explicit id; the others keep Asset's default
            // id.
            id = Long.MAX_VALUE
            name = ""
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }
    }

    /**
     * Initializers run in source order, so appContext is already set when this block runs.
     */
    init {
        translateNoneEquipment()
    }
}
