/*
 * Checks and stores equipment for the add or edit dialog. Adds are refused when any equipment
 * already has the name. Edits load the stored equipment, let it keep its own name, copy the
 * dialog's values onto it and save it. Every outcome is reported back to the view, except a load
 * of an unknown id, which shows nothing.
 */
package com.solnonia.drivertraq.equipment.addoredit

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.util.EquipmentUtil

class AddOrEditEquipmentPresenter(
    private val addOrEditEquipmentView: AddOrEditEquipmentContract.View,
    private val equipmentUtil: EquipmentUtil
) : AddOrEditEquipmentContract.Presenter {

    override fun loadEquipmentDetails(equipmentId: Long) {
        equipmentUtil.getEquipmentById(equipmentId)?.let { addOrEditEquipmentView.showEquipmentDetails(it) }
    }

    override fun addEquipment(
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
    ) {
        // Equipment names are unique across vehicles and trailers.
        if (equipmentUtil.isEquipmentNameExists(equipmentName)) {
            addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
            return
        }

        // The store's own success flag is passed on as is; the name check above runs first, so a
        // clashing name never reaches it.
        val success = equipmentUtil.addEquipment(
            assetType, equipmentName, eldFields, firmwareVersion, formIds, gpsSource, homeTerminalId,
            licensePlate, licensePlateState, regulationMode, vbusConnectionRequired, odometerOffsetKm,
            useGpsOdometer, useManualEngineHours, vin, visibilitySets
        )
        addOrEditEquipmentView.resultEquipmentCreation(success)
    }

    override fun editEquipment(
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
    ) {
        val equipment = equipmentUtil.getEquipmentById(equipmentId)
        // A missing equipment reports a failed update, with no name alert.
        if (equipment == null) {
            addOrEditEquipmentView.resultEquipmentUpdate(false)
            return
        }

        // The name may stay as it is; it may not take the name of another equipment.
        val sameName = equipmentUtil.getEquipmentByName(equipmentName)
        // Example: editing id 7 named T1 and keeping T1 finds id 7 itself and goes on; renaming it
        // to a name held by id 9 shows the alert and saves nothing.
        if (sameName != null && sameName.id != equipment.id) {
            addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
            return
        }

        // The loaded object is changed in place and then saved; the home terminal and visibility
        // sets are not touched.
        equipment.apply {
            this.assetType = assetType
            name = equipmentName
            updateEldValues(eldFields)
            this.firmwareVersion = firmwareVersion
            (this.formIds as? MutableList<Long>)?.run {
                clear()
                addAll(formIds)
            }
            this.gpsSource = gpsSource
            this.licensePlate = licensePlate
            this.licensePlateState = licensePlateState
            this.regulationMode = regulationMode
            this.vbusConnectionRequired = vbusConnectionRequired
            this.odometerOffsetKm = odometerOffsetKm
            this.useGpsOdometer = useGpsOdometer
            this.useManualEngineHours = useManualEngineHours
            this.vin = vin
        }

        // updateEquipment gives a row count: 1 reports success, 0 reports failure.
        addOrEditEquipmentView.resultEquipmentUpdate(equipmentUtil.updateEquipment(equipment) > 0)
    }
}
