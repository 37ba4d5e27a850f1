/*
 * Turns DVIR extras from an intent into a Dvir. It reads vehicle and trailer names, parses the
 * inspector and trip types as enum names, and looks up the equipment by name. It then builds one
 * form per asset it finds and merges the forms with DvirUtil. The checks run in a fixed order, and
 * the first one that fails decides the error code in the returned IntegrationPointsDvir.
 */
package com.solnonia.hos_integration.util

import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.runBlocking

class IntegrationPointsDvirHelper constructor(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil,
) {
    /**
     * Carries either a Dvir with HOS_SUCCESS and an empty description, or, on every error path, a
     * null dvir with a specific DVIR error code.
     */
    data class IntegrationPointsDvir (
        val dvir: Dvir?,
        val resultErrorCode: ResultCode,
        val resultErrorDesc: String,
    )


    fun getInspectionFromIntent(userSession: IUserSession, intent: Intent) : IntegrationPointsDvir {

        /**
         * A missing extra leaves the name as "". One of the two names is enough to continue.
         */
        var vehicleName =""
        intent.extras?.getString("HOS_DVIR_VEHICLE_NAME")?.let {
            vehicleName = it
        }

        var trailerName =""
        intent.extras?.getString("HOS_DVIR_TRAILER_NAME")?.let {
            trailerName = it
        }

        /**
         * This check runs before type parsing, so if all extras are missing the result is this
         * error, not an inspector-type error.
         */
        if (vehicleName.isEmpty() && trailerName.isEmpty()) {
            return IntegrationPointsDvir(
                dvir = null,
                resultErrorCode = ResultCode.DVIR_ERROR_NO_EQUIPMENT_TO_INSPECT,
                resultErrorDesc =  "No Vehicle or Trailer to Inspect",)
        }

        // [todo] remove code duplication
        val inspectorType: InspectorType
        /**
         * valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, which
         * maps to the invalid inspector type error. A missing extra throws
         * InvalidPropertyException instead.
         */
        try {
            inspectorType = InspectorType.valueOf(
                intent.getStringExtra("HOS_DVIR_INSPECTOR_TYPE")
                    ?: throw InvalidPropertyException(
                        "IntegrationGlobals.HOS_DVIR_INSPECTOR_TYPE",
                        "Missing required intent extra"
                    )
            )
        } catch (ex: IllegalArgumentException) {

            return IntegrationPointsDvir(
                dvir = null,
                resultErrorCode = ResultCode.DVIR_ERROR_INVALID_INSPECTOR_TYPE,
                resultErrorDesc = "Invalid inspector type"
            )
        }

        // [todo] remove code duplication
        val inspectionType: InspectionType
        /**
         * Trip type is checked after inspector type, so when both are invalid the result is
         * DVIR_ERROR_INVALID_INSPECTOR_TYPE.
         */
        try {
            inspectionType = InspectionType.valueOf(
                intent.getStringExtra("HOS_DVIR_TRIP_TYPE")
                    ?: throw InvalidPropertyException(
                        "IntegrationGlobals.HOS_DVIR_TRIP_TYPE",
                        "Missing required intent extra"
                    )
            )
        } catch (ex: IllegalArgumentException) {

            return IntegrationPointsDvir(
                dvir = null,
                resultErrorCode =ResultCode.DVIR_ERROR_INVALID_TRIP_TYPE,
                resultErrorDesc ="Invalid trip type" )
        }

        // find vehicle and trailer
        val vehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
        /**
         * Both lookups run even if one name is "".
         */
        val trailer = equipmentUtil.getEquipmentByName(trailerName, AssetType.Trailer)

        /**
         * Finding one asset is enough. For example, a found vehicle plus an unknown trailer name
         * gives a DVIR with only the vehicle form and HOS_SUCCESS.
         */
        if (vehicle == null && trailer == null) {
            return IntegrationPointsDvir(
                dvir = null,
                resultErrorCode =ResultCode.DVIR_ERROR_EQUIPMENT_NOT_FOUND,
                resultErrorDesc ="Vehicle and Trailer not found" )
        }

        var dvir: Dvir? = null
        /**
         * runBlocking blocks the calling thread until the block finishes, so dvir is set before
         * the return below reads it.
         */
        runBlocking {
            // One timestamp is shared by every form, so the vehicle and trailer records carry the
            // same time.
            val now = RDateTime.now()
            val dvirFormList = generateDvirFormFromSelectedTemplates(now,vehicle,trailer)

            dvir = dvirUtil.buildDvirFromDvirForms(
                userSession,
                dvirFormList,
                inspectionType,
                inspectorType
            )
        }
        return IntegrationPointsDvir(
            dvir = dvir,
            resultErrorCode = ResultCode.HOS_SUCCESS,
            resultErrorDesc =  ""
        )

    }


    /**
     * Returns zero to two forms, vehicle before trailer. An asset without a template from either
     * source is skipped.
     */
    private fun generateDvirFormFromSelectedTemplates(
        now: RDateTime,
        vehicle: IAsset?,
        trailer: IAsset?
    ): List<DvirForm> {
        val dvirFormList: MutableList<DvirForm> = ArrayList()

        if (vehicle != null) {
            // The template assigned to the equipment wins, and the template named "Tractor" is
            // used only when that lookup returns null.
            val vehicleTemplate =  equipmentUtil.getFormByEquipment(vehicle) ?:  dvirFormDbHelper.getFormTemplateByName("Tractor")
            if (vehicleTemplate != null) {
                dvirFormList.add(
                    dvirUtil.buildDvirRecordFromDvirForm(
                        vehicleTemplate,
                        vehicle.id,
                        now
                    )
                )
            }
        }

        if (trailer != null) {
            // Same fallback as the vehicle, using the template named "Trailer".
            val trailerTemplate = equipmentUtil.getFormByEquipment(trailer) ?: dvirFormDbHelper.getFormTemplateByName("Trailer")
            if (trailerTemplate != null) {
                dvirFormList.add(
                    dvirUtil.buildDvirRecordFromDvirForm(
                        trailerTemplate,
                        trailer.id,
                        now
                    )
                )
            }
        }
        return dvirFormList
    }
}
