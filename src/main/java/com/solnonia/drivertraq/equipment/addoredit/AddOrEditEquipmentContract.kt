/*
 * Pairs the equipment dialog with the object that checks and stores equipment: the presenter
 * loads, adds or edits, and answers through the View with the details, a name clash alert, or a
 * success flag.
 */
package com.solnonia.drivertraq.equipment.addoredit

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry

/**
 * The add or edit equipment dialog (AddOrEditEquipmentDialog) and what stores the equipment
 * (AddOrEditEquipmentPresenter).
 */
interface AddOrEditEquipmentContract {

    interface View {
        fun showEquipmentDetails(equipment: IAsset)

        /**
         * Shown instead of a result when the name already belongs to another equipment; nothing is
         * stored then.
         */
        fun showEquipmentNameAlreadyExistAlert()

        /**
         * Gets the flag the equipment store returned for the insert.
         */
        fun resultEquipmentCreation(success: Boolean)

        /**
         * False both when the equipment id isn't found and when no row is updated.
         */
        fun resultEquipmentUpdate(success: Boolean)
    }

    interface Presenter {
        /** Shows the stored equipment with id [equipmentId] in the view. */
        fun loadEquipmentDetails(equipmentId: Long)

        @Suppress("LongParameterList")
        fun addEquipment(
            assetType: AssetType,
            equipmentName: String,
            eldFields: Map<String, String>,
            firmwareVersion: String,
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
            visibilitySets: LongArray
        )

        /**
         * Unlike addEquipment it takes no home terminal or visibility sets, so an edit keeps those
         * as stored.
         */
        @Suppress("LongParameterList")
        fun editEquipment(
            assetType: AssetType,
            equipmentId: Long,
            equipmentName: String,
            eldFields: Map<String, String>,
            firmwareVersion: String,
            formIds: List<Long>,
            gpsSource: GpsSource,
            licensePlate: String,
            licensePlateState: RStateCountry?,
            regulationMode: RegulationMode,
            vbusConnectionRequired: Boolean,
            odometerOffsetKm: Double,
            useGpsOdometer: Boolean,
            useManualEngineHours: Boolean,
            vin: String
        )
    }
}
