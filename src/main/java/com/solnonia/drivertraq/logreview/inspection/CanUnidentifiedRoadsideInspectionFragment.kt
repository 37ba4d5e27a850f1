/*
 * Builds the Canadian roadside display of unidentified driving on top of
 * AbstractRoadsideInspectionFragment and binds the base class's fields to this layout's views.
 * onCreateView inflates the shared inspection layout, adds the Canadian header and logs sections,
 * binds the views and hides the tables that do not apply. Each updateUI lets the base class update
 * first, then splits drawHistoryList into three tables whose rows are made by Can*RowHolder
 * classes. All holders share cachedVehicleHistory, equipmentUtil and daily. updateDailyHeader
 * fills the header from daily, the account properties and the day's events.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * The Canadian roadside display of the unidentified driver's records (CCMTA): the grid of the
 * unidentified driving, the vehicle and ELD of the day, and the tables of its duty status changes,
 * diagnostics and malfunctions, and engine power events.
 */
class CanUnidentifiedRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Holds every vehicle of every day shown since the fragment was created. updateUI only adds to
     * it, and the set folds repeats together. Row holders receive this same mutable set, not a
     * copy.
     */
    private val cachedVehicleHistory = mutableSetOf<IAsset>()

    private lateinit var statusChangeTl: TableLayout
    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    private lateinit var powerEventTl: TableLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handler(callback) binds to the looper of the thread running onCreate, which is the main
        // thread, and passes each message to this fragment.
        handler = Handler(this)
        // Canadian inspection values are always reported in kilometres.
        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val headerContainer = rootView.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        // These sections are added before the findViewById calls below, which search the whole
        // tree and so also find views inside them.
        headerContainer.addView(inflater.inflate(R.layout.roadside_inspection_header_can, headerContainer, false))
        val logsContainer = rootView.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        logsContainer.addView(inflater.inflate(R.layout.roadside_inspection_logs_can, logsContainer, false))

        // These fields belong to the base class. Each id must exist in the combined layout.
        editLogDateTv = rootView.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = rootView.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = rootView.findViewById(R.id.carrier)
        recordDateTv = rootView.findViewById(R.id.recordDate)
        dayStartingTime = rootView.findViewById(R.id.periodStartingTime)
        truckTractorIdTv = rootView.findViewById(R.id.truckTractorId)
        truckTractorVinTv = rootView.findViewById(R.id.truckTractorVin)
        eldIdTv = rootView.findViewById(R.id.eldId)
        eldManufacturerTv = rootView.findViewById(R.id.eldManufacturer)
        statusGrid = rootView.findViewById(R.id.statusGrid)
        puYmLegendTv = rootView.findViewById(R.id.puYmLegendTv)
        exceptionsChipGroup = rootView.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = rootView.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = rootView.findViewById(R.id.tvException)
        statusChangeTl = rootView.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl = rootView.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        powerEventTl = rootView.findViewById(R.id.powerEventTl)

        // The tables that only a driver's records have stay hidden on this display.
        listOf(
            R.id.cycleOperatingZoneDeferralTl, R.id.commentRemarkAnnotationTl, R.id.additionalHoursTl
        ).forEach { rootView.findViewById<View>(it).visibility = View.GONE }

        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return rootView
    }

    /**
     * The base update runs first; the tables below then read daily and drawHistoryList as it
     * leaves them.
     */
    override fun updateUI() {
        super.updateUI()
        // On the first day shown the set holds only that day's vehicles. After moving between days
        // it holds their union.
        cachedVehicleHistory.addAll(daily.vehicleHistory)

        // Duty status changes, intermediate logs and personal conveyance or yard moves share the
        // status table. An event that matches none of the three filters appears in no table.
        buildTable(
            drawHistoryList.filter { it.eventType.isDutyStatus || it.eventType.isInterType || it.eventType.isPcOrYmType },
            statusChangeTl, true
        ) { rowView, history ->
            CanStatusHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
        buildTable(
            drawHistoryList.filter {
                // Diagnostic and malfunction events and their clearing events go into one table.
                it.eventType.isDiagnostic || it.eventType.isDiagnosticClear ||
                    it.eventType.isMalfunction || it.eventType.isMalfunctionClear
            },
            authenticationCertificationAndDiagnosticsTl, true
        ) { rowView, history ->
            CanAuthCertDiagHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
        buildTable(drawHistoryList.filter { it.eventType.isPowerType }, powerEventTl, true) { rowView, history ->
            CanPowerEventHistoryRowHolder(appContext, rowView, history, cachedVehicleHistory, equipmentUtil, daily)
        }
    }

    /**
     * A day without a vehicle shows the values of EquipmentUtil.DUMMY_VEHICLE_NONE, so the name
     * and VIN fields are filled either way.
     */
    override fun updateDailyHeader() {
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE

        recordDateTv.text = daily.logDate.toString(getString(R.string.ri_date_format))
        // The day's start time is always shown in 24-hour form, whatever the device setting.
        dayStartingTime.text = daily.startTimeOfDay.toString("HH:mm:ss")
        carrierTv.text = daily.carrier
        truckTractorIdTv.text = vehicle.name
        truckTractorVinTv.text = vehicle.vin
        eldManufacturerTv.text = acctPropUtils.eldProvider
        // The ELD identifier comes from the day's events, given the account properties, the
        // vehicle's ELD device and the app's integration type.
        eldIdTv.text = drawHistoryList.getLastELDIdentifier(
            acctPropUtils, vehicle.eldDevice, devicePrefs.getAppTypeIntegration()
        )
    }
}
