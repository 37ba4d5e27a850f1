/*
 * Loads the driver's recent DVIR inspection history and hands it to a view. A fetch first collects
 * equipment server ids from the vehicle and trailer history of the dailies in the HOS cycle. It
 * then asks the API for defect-only, non-template DVIRs on that equipment in the 30 days before
 * the given instant, following Link-header pages until none is left. Each page becomes view
 * models, keeping only certified forms, and the list or an error message reaches the view on the
 * main dispatcher, while a job field stops a second fetch from starting while one runs.
 */
package com.solnonia.drivertraq.dvir

import android.accounts.Account
import android.content.Context
import android.util.Log

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.okhttp.PageLinks
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DvirHistoryPresenter(
    private val appContext: Context,
    private val dvirHistoryView: DvirHistoryContract.View,
    private val dvirFormHistoryApiRequest: DvirFormHistoryApiRequest,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils,
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : DvirHistoryContract.Presenter {

    /**
     * Holds the running fetch so retrieveDvirFormHistory can ignore calls while it is active.
     */
    private var dvirFormHistoryJob: Job? = null

    override fun retrieveDvirFormHistory(userSession: IUserSession, instant: RDateTime) {
        // Calls made during an active fetch are dropped, not queued, so the view gets one spinner
        // start and stop per fetch.
        if (dvirFormHistoryJob?.isActive == true) return

        // Checked before the spinner starts, so this early return has no spinner to stop.
        if (!networkUtils.isNetworkAvailable()) {
            dvirHistoryView.showErrorMessage(appContext.getString(R.string.dvir_history_no_network_connection))
            return
        }

        dvirHistoryView.startProgressSpinner()
        dvirFormHistoryJob = applicationScope.launch(coroutineDispatcherProvider.main) {
            try {
                // Local reads and network calls run on the io dispatcher, and the result comes
                // back to main, where the view methods are called.
                val dvirVMs: List<DvirFormHistoryViewModel> = withContext(coroutineDispatcherProvider.io) {
                    val accountPropertyUtil = VtApplication.getInstance().appComponent.accountPropertyUtil
                    val dailyHosLogs = DriverDailyUtil.getDailiesInCycle(
                        userSession,
                        userSession.rHosAlg,
                        userSession.userPrefs.country,
                        accountPropertyUtil.hosLogDays
                    )
                    val equipmentIds = ArrayList<String>()
                    for (daily in dailyHosLogs) {
                        equipmentIds.addAll(daily.vehicleHistory.map { it.serverId.toString() })
                        equipmentIds.addAll(daily.trailerHistory.map { it.serverId.toString() })
                    }

                    // Ids are joined with commas and duplicates are kept, so vehicle 12 and
                    // trailer 40 on two days give "12,40,12,40". If no ids remain, an empty list
                    // is returned without calling the API.
                    val equipmentIdsStr = equipmentIds.filter { it.isNotEmpty() }.joinToString(",")
                    if (equipmentIdsStr.isBlank()) return@withContext listOf<DvirFormHistoryViewModel>()

                    val filterMap = HashMap<String, String>()
                    // The window runs from 30 days before instant up to instant, both printed with
                    // the ISO 8601 formatter.
                    filterMap["dvir.from-start-time"] = DateParser.iso8601F.print(instant.minusDays(30))
                    filterMap["dvir.to-start-time"] = DateParser.iso8601F.print(instant)
                    filterMap["equipment-id"] = equipmentIdsStr
                    filterMap["is-template"] = "false"
                    filterMap["defects-only"] = "true"
                    filterMap["sort"] = "-start_time" // descending start time

                    val account = userSession.androidAccount
                    val responseBody = dvirFormHistoryApiRequest.getData(userSession.androidAccount, filterMap)
                    processPagedResponseBody(account, responseBody)
                }

                dvirHistoryView.stopProgressSpinner()
                dvirHistoryView.setDvirFormHistoryVMList(dvirVMs)

            } catch (e: Exception) {
                dvirHistoryView.stopProgressSpinner()
                Log.e(TAG, "Error retrieving DVIR form history", e)

                if (!networkUtils.isNetworkAvailable()) {
                    dvirHistoryView.showErrorMessage(appContext.getString(R.string.dvir_history_no_network_connection))
                } else {
                    dvirHistoryView.showErrorMessage(e.message.orEmpty())
                }
            }
        }
    }

    /**
     * The first page is processed, then each next URL from the Link header is fetched with the
     * same account until next is empty. Pages are appended in order, so the descending start-time
     * sort holds across pages. A failed page request throws and discards the pages already
     * collected.
     */
    private suspend fun processPagedResponseBody(account: Account, body: VtResponseBody<out List<DvirFormHistory>>): List<DvirFormHistoryViewModel> {
        val allDvirForms = ArrayList<DvirFormHistoryViewModel>()
        var currentPageBody = body

        allDvirForms.addAll(processPage(currentPageBody.body.orEmpty()))

        var pageLinks = PageLinks(currentPageBody.rawResponse.header("Link"))
        while (pageLinks.next.isNotEmpty()) {
            currentPageBody = dvirFormHistoryApiRequest.getNextPage(account, pageLinks.next)
            allDvirForms.addAll(processPage(currentPageBody.body.orEmpty()))
            pageLinks = PageLinks(currentPageBody.rawResponse.header("Link"))
        }

        return allDvirForms
    }

    private fun processPage(dvirForms: List<DvirFormHistory>): List<DvirFormHistoryViewModel> {
        val dvirVMs = ArrayList<DvirFormHistoryViewModel>()

        // Certified forms gather the defective points of every area. The inspector is the driver's
        // full name, or empty if that user is not found locally, and the type's label otherwise.
        // Null areas, inspection type, non-driver inspector type or unknown equipment throw and
        // fail the whole fetch.
        for (dvirForm in dvirForms) {
            // Skip forms that are not certified:
            if (dvirForm.status != DvirStatus.CERTIFIED) continue

            val equipment = equipmentUtil.getEquipmentByServerId(dvirForm.equipmentId)

            val defectivePoints = ArrayList<DvirPoint>()
            for (area in dvirForm.areas!!) {
                defectivePoints.addAll(area.dvirPoints.filter { it.value == TriStateValue.DEFECTIVE })
            }

            val inspectorName = if (dvirForm.inspectorType == InspectorType.DRIVER) {
                val driver = userUtils.getUserByServerId(dvirForm.userId)
                driver?.fullName.orEmpty()
            } else {
                dvirForm.inspectorType!!.getLabel(appContext)
            }

            val dvirVM = DvirFormHistoryViewModel.Builder()
                .dateInspected(dvirForm.startTime)
                .dvirPoints(defectivePoints)
                .dvirFormServerId(dvirForm.serverId)
                .equipmentName(equipment!!.name)
                .inspectionType(dvirForm.inspectionType!!.getLabel(appContext))
                .inspector(inspectorName)
                .build()

            dvirVMs.add(dvirVM)
        }

        return dvirVMs
    }
}
