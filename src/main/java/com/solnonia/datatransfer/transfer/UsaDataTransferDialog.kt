/*
 * Lets a driver send the hours-of-service records of the current cycle as an FMCSA CSV file by
 * email, by the FMCSA web service, or by a USB or folder copy activity. A click on one of the
 * three options opens a comment dialog targeted at this fragment with a request code. That
 * dialog's result comes back in onActivityResult, which calls the matching submit method. Each
 * submit method builds an FmcsaDataModel on the IO dispatcher for the window fixed in onCreate,
 * from the start of the day cycleDays back until then. It renders the model with
 * CsvOutputGenerator, hands the output on and shows a progress dialog meanwhile. Outcomes reach
 * the listener and local broadcasts through dataTransferInitiated, dataTransferSuccess and
 * dataTransferFailure.
 */
package com.solnonia.datatransfer.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.datatransfer.output.FmcsaDataModel
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.FmcsaResponseModel.FmcsaValidationStatus
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.getTAG

import dagger.android.support.AndroidSupportInjection

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as click listener for its own views, so one onVtButtonClick handles all four. Create it
 * through newInstance so the instance is retained across configuration changes.
 */
class UsaDataTransferDialog : VtDialogFragment(), VtOnClickListener {

    /**
     * Set once in onCreate from the last ELD identifier in the HOS list for the selected device. A
     * missing identifier becomes an empty string. It is sent with every transfer and is used to
     * look up eldRegistrationId.
     */
    private lateinit var eldIdentifier: String

    /**
     * Looked up in onCreate from the selected device and eldIdentifier. It goes into the
     * authentication value, the CSV model and both web requests.
     */
    private lateinit var eldRegistrationId: String

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    /**
     * The ELD device of the selected vehicle, or VbusDevice.NONE when no vehicle is selected. It
     * is sent as the device combination with email and web service transfers.
     */
    private lateinit var selectedVbusDevice: VbusDevice

    @Inject
    internal lateinit var fmcsaApiRequest: FmcsaApiRequest

    @Inject
    lateinit var userDbHelper: UserDbHelper

    @Inject
    internal lateinit var accountGeneral: AccountGeneral

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var driverHistoryDbHelper: DriverHistoryDbHelper

    /**
     * Injected as a Provider, so makeDriversWhoHaveDrivenVehicleRequest obtains the request object
     * through get() at the time of each call.
     */
    @Inject
    internal lateinit var driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>

    @Inject
    internal lateinit var networkUtils: NetworkUtils

    /**
     * Replaced at the start of every submit coroutine and dismissed once that coroutine's IO work
     * ends, before any result is reported.
     */
    private lateinit var progressDialog: ProgressDialogFragment

    /**
     * End of the transfer window, fixed when the fragment is created. Every history query, the
     * server request and the appended closing event use this time, not the moment the transfer
     * runs.
     */
    private lateinit var instant: RDateTime
    private lateinit var daily: IDriverDaily
    private lateinit var cycleDays: RDays
    /**
     * Start of the transfer window; see onCreate for how it is derived.
     */
    private lateinit var beginTime: RDateTime
    /**
     * An empty set means no vehicle filter on the history and a blank vehicle header. The caller
     * must set it before the dialog is shown, because onCreateDialog reads it.
     */
    private var selectedVehicleList = emptySet<IAsset>()
    /**
     * Told about success or failure only while the dialog object still exists.
     */
    private var listener: SelectVehicleToTransferDialog.DataTransferResultListener? = null

    fun setSelectedVehicleList(selectedVehicleList: Set<IAsset>) {
        this.selectedVehicleList = selectedVehicleList
    }

    fun setListener(dataTransferResultListener: SelectVehicleToTransferDialog.DataTransferResultListener) {
        listener = dataTransferResultListener
    }

    /**
     * Fixes the window and ELD identity once; every later build of the data model reads these
     * fields rather than recomputing them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        instant = RDateTime.now()
        // The daily record for instant; it supplies the carrier, trailers, shipping documents and
        // the vehicle used for the server request.
        daily = userSession.driverDailyCache.getDaily(instant)
        cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
        // Midnight of instant's day, moved back by the cycle length. For example, with 8 cycle
        // days and instant on the 20th at 14:00, the window starts on the 12th at 00:00.
        beginTime = instant.withTimeAtStartOfDay().minusDays(cycleDays.days)
        selectedVbusDevice = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
        // orEmpty turns a missing identifier into an empty string, so the lateinit field is always
        // set before use.
        eldIdentifier = rHosAlg.hosList.getLastELDIdentifier(
                acctPropUtils, selectedVbusDevice, devicePrefs.getAppTypeIntegration()
        ).orEmpty()
        eldRegistrationId = acctPropUtils.getEldRegistrationId(selectedVbusDevice, eldIdentifier)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent, which the lint suppression above covers; the AlertDialog
        // supplies the parent.
        val view = View.inflate(requireActivity(), R.layout.dialog_transfer_data, null)

        // Shows the chosen vehicle names joined by commas, for example "T1, T2". With no selection
        // the placeholder receives an empty string.
        view.findViewById<TextView>(R.id.selectedVehiclesTv).text =
                String.format(
                        Locale.getDefault(),
                        appContext.getString(R.string.transfer_eld_output_file_selected_vehicle),
                        selectedVehicleList.joinToString(", ") { it.name })

        view.findViewById<View>(R.id.emailLL).setOnClickListener(this)
        view.findViewById<View>(R.id.webServiceLL).setOnClickListener(this)
        view.findViewById<View>(R.id.usbLL).setOnClickListener(this)
        view.findViewById<Button>(R.id.transferDataCancelBtn).setOnClickListener(this)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
        builder.setView(view)

        return builder.create()
    }

    /**
     * Each transfer option first asks for a comment. The transfer itself starts only when that
     * dialog returns RESULT_OK with the same code to onActivityResult.
     */
    override fun onVtButtonClick(v: View) {
        when (v.id) {
            R.id.emailLL -> {
                requestFileOutputComment(1)
            }

            R.id.webServiceLL -> {
                requestFileOutputComment(4)
            }

            R.id.usbLL -> {
                requestFileOutputComment(2)
            }

            R.id.transferDataCancelBtn -> {
                dialog?.dismiss()
            }
        }
    }

    /**
     * A missing comment extra becomes an empty comment. Cancel results for codes 1, 2 and 4 do
     * nothing and leave this dialog open, as does a cancelled USB copy (3). Any other code is
     * passed to super and dismisses the dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The comment typed by the user travels in this extra for all three transfer codes.
        val outputFileComment =
                data?.getStringExtra("EXTRA_OUTPUT_FILE_COMMENT") ?: ""

        when (requestCode) {
            4 ->
                when (resultCode) {
                    Activity.RESULT_OK -> submitToFmcsaWebService(outputFileComment)
                }
            1 ->
                when (resultCode) {
                    Activity.RESULT_OK -> submitToEmail(outputFileComment)
                }
            2 ->
                when (resultCode) {
                    Activity.RESULT_OK -> submitToUsb(outputFileComment)
                }
            3 ->
                // UsbDataTransferActivity's result: copied, cancelled, or failed (its code 11).
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Success of a USB copy is reported here, because submitToUsb only writes
                        // the file and starts the activity.
                        dataTransferSuccess()
                        dismiss()
                    }
                    Activity.RESULT_CANCELED -> {}
                    else -> dataTransferFailure(null)
                }
            else -> {
                // Results not handled here go to the base class, and this dialog then closes.
                super.onActivityResult(requestCode, resultCode, data)
                dismiss()
            }
        }
    }

    /**
     * Closes a comment dialog still shown under the tag used by requestFileOutputComment. This is
     * skipped when the fragment is detached or the activity is finishing. State loss is allowed
     * because this can run after state has been saved.
     */
    override fun onDestroy() {
        super.onDestroy()

        val frag = (parentFragmentManager.findFragmentByTag(
                "COMMENT_DIALOG_TAG"
        ) as CommentOutputFileDialog?)
        // activity is checked before requireActivity, which throws when the fragment is detached.
        if (frag != null && activity != null && !requireActivity().isFinishing) {
            frag.dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the teardown of the view on
        // a configuration change from also dismissing the retained fragment.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Runs on the IO dispatcher from every submit method. It throws when the local user or the
     * authentication value cannot be found, and the callers' catch blocks turn any exception into
     * a failed transfer.
     */
    private suspend fun buildFmcsaData(outputFileComment: String): FmcsaDataModel {
        val user =
                userUtils.getUserByServerId(userServerId)
                        ?: throw RuntimeException("${this.getTAG()} buildFmcsaData")

        // Copied into a mutable list because includeAllDaysInCycle appends to the list it
        // receives.
        val filteredHistoryForFmcsa =
                userSession.rHosAlg.hosList.getFilteredHistoryForFmcsa(beginTime, instant).toMutableList()

        // With vehicles selected, keeps events whose vehicleAssetId matches a selected asset or is
        // 0. For example, with selection {7}, events for 7 and 0 stay and events for 9 are
        // dropped. With no selection, the whole list is returned as it is.
        fun getFilteredHistory(): MutableList<IDriverHistory> {
            if (selectedVehicleList.isNotEmpty()) {
                return filteredHistoryForFmcsa.filter { driverHistory ->
                    val assetId = driverHistory.vehicleAssetId
                    val vehicleToTransferData = selectedVehicleList.any { asset ->
                        asset.id == assetId || assetId == 0L
                    }

                    return@filter vehicleToTransferData
                }.toMutableList()
            }

            return filteredHistoryForFmcsa
        }

        // Filtering runs before the closing event is added, so that event copies the last duty
        // status left after the vehicle filter.
        val filteredHistory = includeAllDaysInCycle(getFilteredHistory()).toMutableList()

        // Only the first selected vehicle supplies the id, name and VIN for the file. With no
        // selection they become -1 and empty strings.
        val firstAsset = selectedVehicleList.firstOrNull()
        val vehicleId = firstAsset?.id ?: -1
        val vehicleName = firstAsset?.name ?: ""
        val vin = firstAsset?.vin ?: ""

        // A null result here ends the build with the exception at the bottom, so no file is
        // produced.
        val eldAuthenticationValue =
                DataTransferUtils.getEldAuthenticationValue(
                        appContext = appContext,
                        devicePrefs = devicePrefs,
                        rDateTime = instant,
                        eldRegistrationId = eldRegistrationId,
                        eldIdentifier = eldIdentifier,
                        vin = vin,
                        cdlNumber = userPrefs.cdlNumber,
                        accountNumber =
                        accountGeneral.getAccountIdFromAccount(
                                userSession.androidAccount
                        ),
                        accountToken =
                        accountGeneral.getAccountToken(
                                userSession.androidAccount
                        )
                )

        // Listed trailers come first, then unlisted ones, and only three are kept. For example,
        // listed A, B and unlisted C, D give A, B, C.
        val tractorTrailers =
                daily.trailersAttached
                        .map { it.name } +
                        daily.unlistedTrailersAttached.map { it.name }

        val attachedTrailerList = tractorTrailers.take(3)

        if (eldAuthenticationValue != null) {
            return FmcsaDataModel(
                    carrierName = daily.carrier,
                    carrierDotNumber = daily.carrierDotNumber,
                    vehicleName = vehicleName,
                    truckNumber = vin,
                    rDateTime = instant,
                    userFirstName = user.firstName,
                    driverHistoryList = filteredHistory,
                    userLastName = user.lastName,
                    cdlState = userPrefs.cdlIssuingState.stateCode,
                    cdlNumber = userPrefs.cdlNumber,
                    username = userSession.username,
                    userSuffix = user.suffix,
                    eldAuthenticationValue = eldAuthenticationValue,
                    eldIdentifier = eldIdentifier,
                    eldRegistrationId = eldRegistrationId,
                    selectedVehicleList = selectedVehicleList,
                    isExemptDriver = userPrefs.isExemptDriver,
                    outputFileComment = outputFileComment,
                    cycleDays = cycleDays.days.toString(),
                    exportDirectory = null,
                    shippingDocuments = daily.shippingDocsManifest,
                    startTimeOfDay = userPrefs.startTimeOfDay,
                    homeTerminalTimeZone = userPrefs.homeTerminalTimeZone,
                    attachedTrailerList = attachedTrailerList,
                    unIdentifiedDriverHistory = getUnidentifiedDriverHistoryList(selectedVehicleList),
                    users = getUsers(filteredHistory, user.serverId, vehicleId)
            )
        }

        // Reached only when no authentication value could be produced.
        throw RuntimeException("Cannot build FMCSA Data Model")
    }

    /**
     * When the list is not empty, appends a copy of the last duty-status event dated at instant,
     * so the final status runs up to the transfer time. Its sequence id is the last event's id
     * plus one, for example 41 becomes 42, and a missing id counts as 0. The call to last throws
     * if the list has events but none is a duty status. Every event before beginTime is then moved
     * to beginTime.
     */
    private fun includeAllDaysInCycle(filteredHistory: MutableList<IDriverHistory>): List<IDriverHistory> {
        if (filteredHistory.isNotEmpty()) {
            val eventIdentifier = (filteredHistory.last().eventSequenceIdentifier ?: 0L)

            val lastDutyStatus = filteredHistory.last { history ->
                history.eventType.isDutyStatus
            }

            val driverHistory = DriverHistory.Builder(lastDutyStatus)
                .eventTime(instant)
                .eventSequenceIdentifier(eventIdentifier + 1)
                .build()

            filteredHistory.add(driverHistory)
        }

        return filteredHistory.map {
            if (it.eventTime < beginTime) {
                val driverHistoryBuilder = DriverHistory.Builder(it).eventTime(beginTime)

                // An event at the 1970 start marker also gets the current username.
                if (it.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                    driverHistoryBuilder.username(userSession.username)
                }

                driverHistoryBuilder.build()
            } else it
        }
    }

    /**
     * Without an unidentified-driver session this returns an empty mutable list. Otherwise it
     * loads that session user's histories for the selected vehicles' ids within the window.
     */
    private fun getUnidentifiedDriverHistoryList(selectedVehicleList: Set<IAsset>): List<IDriverHistory> {
        val unidentifiedDriverSession = appState.unidentifiedDriverSession

        return unidentifiedDriverSession?.let {
            val userServerId = it.userPrefs.userServerId

            val assetIds = selectedVehicleList.map { asset -> asset.id }
            // The return inside let exits the method with the database result directly.
            return driverHistoryDbHelper.getHistoriesByAssetIdsAndRange(
                    assetIds = assetIds,
                    userServerId = userServerId,
                    rangeStart = beginTime,
                    rangeEnd = instant
            )
        } ?: mutableListOf() // CsvOutputGenerator sorts the list in place
    }

    /**
     * Collects the users named in the file: drivers of the daily vehicle reported by the server,
     * support staff who requested edits, and the unidentified-driver user. It returns an empty
     * list when the daily has no vehicle. Entries are sorted newest first and mapped to IUser.
     */
    private suspend fun getUsers(
            driversHistory: List<IDriverHistory>,
            userServerId: Long,
            vehicleServerId: Long
    ): List<IUser> {
        val driversWhoHaveDrivenVehicle = mutableListOf<DriverWhoHaveDrivenVehicle>()

        val vehicle = daily.vehicle ?: return emptyList()

        driversWhoHaveDrivenVehicle.addAll(
                getDriversWhoDroveVehicle(userServerId, vehicleServerId = vehicle.serverId)
        )

        // Support staff are matched on vehicleServerId, the first selected asset's id (or -1),
        // while the server request uses the daily vehicle's id.
        driversWhoHaveDrivenVehicle.addAll(getSupportPersonnel(driversHistory, vehicleServerId))

        val unidentifiedDriverSession = appState.unidentifiedDriverSession

        // Adds the unidentified-driver user unless an entry with the same id exists. It is dated
        // at EPOCH, so it sorts last. A session whose user is not stored locally throws.
        unidentifiedDriverSession?.userPrefs?.userServerId?.let {
            val user = userUtils.getUserByServerId(it)
                    ?: throw NullPointerException("Unidentified driver cannot be null.")

            val driver =
                    driversWhoHaveDrivenVehicle.firstOrNull { driver -> driver.userId == user.serverId }

            if (driver == null) {
                driversWhoHaveDrivenVehicle.add(
                        DataTransferUtils.createDriver(
                                eventTime = RDateTime.EPOCH,
                                firstName = user.firstName,
                                userId = user.serverId,
                                lastName = user.lastName,
                                alias = user.alias,
                                email = user.email
                        )
                )
            }
        }

        // Where a local account exists for the entry's user, its permissions replace whatever the
        // entry carried, including any added earlier in getDriversWhoDroveVehicle.
        driversWhoHaveDrivenVehicle.forEach { driver ->
            val account = accountGeneral.getAccountByUserServerId(driver.serverId)
            if (account != null) {
                driver.getPermissions().clear()
                driver.addAllPermission(accountGeneral.getUserPermissions(account))
            }
        }

        // Newest first; for example, entries at 10:00, 08:00 and EPOCH come out in that order.
        val sorted = driversWhoHaveDrivenVehicle.sortedByDescending { it.eventTime }

        return sorted.map { driversWhoHaveDrivenVehicleFromApiRequest: DriverWhoHaveDrivenVehicle ->
            DataTransferUtils.mapDriverModelToUserModel(driversWhoHaveDrivenVehicleFromApiRequest)
        }
    }

    /**
     * Keeps edit-request events for the given vehicle. It walks them from the end of the list and
     * keeps the first event per requester name, so each requester appears once with the time of
     * the entry last in the list. For example, A at 9:00, B at 10:00 and A at 11:00 give A at
     * 11:00, then B at 10:00. A null name counts as one requester and becomes an empty name.
     */
    private fun getSupportPersonnel(
            filteredHistory: List<IDriverHistory>,
            vehicleAssetId: Long
    ): List<DriverWhoHaveDrivenVehicle> {
        val supportPersonnel = mutableListOf<DriverWhoHaveDrivenVehicle>()

        val changeRequests = filteredHistory.filter {
            it.vehicleAssetId == vehicleAssetId && it.recordOrigin == RecordOrigin.EditRequest
        }.reversed()

        val driverChangeRequests = HashSet<String?>()
        val distinctChangeRequest = ArrayList<IDriverHistory>()

        for (changeRequest in changeRequests) {
            // HashSet.add returns false for a name already seen, which drops that request.
            if (driverChangeRequests.add(changeRequest.changeRequestedByName)) {
                distinctChangeRequest.add(changeRequest)
            }
        }

        val supportPersonnelList =
                distinctChangeRequest.map { driverHistory: IDriverHistory ->
                    val changeRequestedByName = driverHistory.changeRequestedByName ?: ""

                    DataTransferUtils.createUser(
                            driverHistory.eventTime,
                            changeRequestedByName,
                            driverHistory.userServerId
                    )
                }

        supportPersonnel.addAll(supportPersonnelList)

        return supportPersonnel
    }

    /**
     * The current user comes first. This is the server's entry matching userId, marked as a
     * driver, or, when the server has none, one built from the local user with now as its event
     * time. The other server entries follow, rebuilt with createDriver from their id, time, names,
     * alias and email.
     */
    private suspend fun getDriversWhoDroveVehicle(userId: Long, vehicleServerId: Long): List<DriverWhoHaveDrivenVehicle> {
        // Add drivers who drove this vehicle
        val user =
                userUtils.getUserByServerId(userServerId)
                        ?: throw RuntimeException("${this.getTAG()} buildFmcsaData")

        val users = mutableListOf<DriverWhoHaveDrivenVehicle>()
        val driversWhoHaveDrivenVehicleResponse =
                makeDriversWhoHaveDrivenVehicleRequest(vehicleId = vehicleServerId)

        val driverWhoHaveDrivenVehicleFromApiRequest =
                driversWhoHaveDrivenVehicleResponse.firstOrNull { driver -> driver.userId == userId }

        driverWhoHaveDrivenVehicleFromApiRequest?.addPermission(UserPermission.PERM_IS_DRIVER)

        users.add(
                driverWhoHaveDrivenVehicleFromApiRequest
                        ?: DataTransferUtils.createDriver(
                                RDateTime.now(),
                                user.firstName,
                                user.serverId,
                                user.lastName,
                                user.email,
                                user.alias,
                        )
        )

        val driversWhoHaveDrivenVehicle =
                driversWhoHaveDrivenVehicleResponse
                        .filter { driver -> driver.userId != userId }
                        .map { driver ->
                            DataTransferUtils.createDriver(
                                    userId = driver.userId,
                                    eventTime = driver.eventTime,
                                    firstName = driver.firstName,
                                    lastName = driver.lastName,
                                    alias = driver.alias,
                                    email = driver.email
                            )
                        }

        users.addAll(driversWhoHaveDrivenVehicle)

        return users
    }

    /**
     * Asks the server for drivers of the vehicle within the window. An empty body yields an empty
     * list, so only the current user is then added.
     */
    private suspend fun makeDriversWhoHaveDrivenVehicleRequest(vehicleId: Long): List<DriverWhoHaveDrivenVehicle> {
        val request =
                driversWhoHaveDrivenVehicleApiRequest.get().getDriversWhoHaveDrivenVehicle(
                        androidAccount = userSession.androidAccount,
                        beginTime = beginTime,
                        endTime = instant,
                        vehicleId = vehicleId
                )

        return request.body ?: listOf()
    }

    /**
     * The comment dialog is shown under a fixed tag, which onDestroy uses to find and close it.
     */
    private fun requestFileOutputComment(requestCode: Int) {
        val commentDialog = CommentOutputFileDialog.newInstance()
        // The request code comes back through onActivityResult: 1 means email, 2 the USB / folder
        // copy and 4 the web service.
        commentDialog.setTargetFragment(this, requestCode)
        commentDialog.show(parentFragmentManager, "COMMENT_DIALOG_TAG")
    }

    /**
     * Broadcasts the start before the network check, so a missing connection reports both the
     * start and a failure with the connectivity message. Otherwise it writes the CSV to the cache
     * folder, emails it through the API, deletes the file and reports the outcome on the main
     * thread.
     */
    private fun submitToEmail(outputFileComment: String) {
        dataTransferInitiated()
        if (!networkUtils.isNetworkAvailable()) {
            val msg = appContext.getString(R.string.error_connectivity)

            val dialog = MessageDialog.newInstance(
                    appContext.getString(R.string.error_connectivity_title),
                    msg,
                    null,
                    null
            )
            dialog.show(parentFragmentManager, null)

            dataTransferFailure(msg)
            return
        }

        applicationScope.launch(dispatcherProvider.main) {
            val message = appContext.getString(R.string.data_transfer_progress_message)
            progressDialog = ProgressDialogFragment.newInstance(
                    null,
                    message = message
            )

            progressDialog.showDialog(parentFragmentManager)

            // The result is true only after the file existed and the email call returned.
            val succeed = withContext(dispatcherProvider.io) {
                try {
                    val fmcsaData = buildFmcsaData(outputFileComment)

                    val csvOutputGenerator = CsvOutputGenerator(fmcsaData)
                    val tempFile =
                            File(appContext.cacheDir, "${csvOutputGenerator.fileName}.csv")

                    csvOutputGenerator.writeToOutputStream(FileOutputStream(tempFile))

                    if (tempFile.exists()) {
                        fmcsaApiRequest.sendEmail(
                                androidAccount = userSession.androidAccount,
                                csv = tempFile,
                                eldIdentifier = eldIdentifier,
                                eldRegistrationId = eldRegistrationId,
                                outputFileComment = outputFileComment,
                                deviceCombination = selectedVbusDevice
                        )

                        tempFile.delete()

                        return@withContext true
                    } else {
                        return@withContext false
                    }
                } catch (e: Exception) {
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(e)
                    }
                    Log.e(this.getTAG(), "Unknown Error Occurred", e)
                    return@withContext false
                }
            }

            // Dismissed before any report, whatever the outcome.
            progressDialog.dismissAllowingStateLoss()

            // Only success closes this dialog; after a failure it stays open, so another option
            // can be chosen.
            if (succeed) {
                dataTransferSuccess()
                dismiss()
            } else {
                dataTransferFailure(null)
            }
        }
    }

    /**
     * Writes the output file as the email transfer does, where the USB activity's file picker can
     * reach it (the app's external files folder), and starts the activity to verify and copy it.
     */
    private fun submitToUsb(outputFileComment: String) {
        // Unlike the other two options, no network check is made, since the file stays on the
        // device.
        dataTransferInitiated()
        applicationScope.launch(dispatcherProvider.main) {
            progressDialog = ProgressDialogFragment.newInstance(
                    null,
                    message = appContext.getString(R.string.data_transfer_progress_message)
            )
            progressDialog.showDialog(parentFragmentManager)

            // A null result stands for any failure while building or writing the file.
            val outputFile = withContext(dispatcherProvider.io) {
                try {
                    val csvOutputGenerator = CsvOutputGenerator(buildFmcsaData(outputFileComment))
                    // The file name comes from the generator, and FileOutputStream replaces any
                    // existing file of that name.
                    File(appContext.getExternalFilesDir(null), "${csvOutputGenerator.fileName}.csv").also {
                        csvOutputGenerator.writeToOutputStream(FileOutputStream(it))
                    }
                } catch (e: Exception) {
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(e)
                    }
                    Log.e(this.getTAG(), "Unknown Error Occurred", e)
                    null
                }
            }

            progressDialog.dismissAllowingStateLoss()

            if (outputFile != null) {
                // The activity's result comes back with code 3, where success and failure are
                // reported.
                startActivityForResult(UsbDataTransferActivity.newIntent(requireContext(), outputFile), 3)
            } else {
                dataTransferFailure(null)
            }
        }
    }

    /**
     * Sends the CSV content as a string inside an FmcsaSubmitModel instead of as a file. A null
     * response, which comes from a caught exception, is a failure. A response with status Error
     * and a non-empty error list shows the errors and reports a failure. Any other response,
     * including Error with an empty list, counts as success.
     */
    private fun submitToFmcsaWebService(outputFileComment: String) {
        dataTransferInitiated()
        if (!networkUtils.isNetworkAvailable()) {
            val msg = appContext.getString(R.string.error_connectivity)

            val dialog = MessageDialog.newInstance(
                    appContext.getString(R.string.error_connectivity_title),
                    msg,
                    null,
                    null
            )
            dialog.show(parentFragmentManager, null)

            dataTransferFailure(msg)
            return
        }

        applicationScope.launch(dispatcherProvider.main) {
            val message = appContext.getString(R.string.data_transfer_progress_message)
            progressDialog = ProgressDialogFragment.newInstance(
                    null,
                    message = message
            )

            progressDialog.showDialog(parentFragmentManager)

            val fmcsaResponseModel = withContext(dispatcherProvider.io) {
                try {
                    val fmcsaData = buildFmcsaData(outputFileComment)
                    val csvGenerator = CsvOutputGenerator(fmcsaData)

                    val fmcsaSubmitModel = FmcsaSubmitModel.Builder()
                            .comment(outputFileComment)
                            .eldIdentifier(eldIdentifier)
                            .eldFilename(csvGenerator.fileName)
                            .eldFileContent(csvGenerator.outputAsString)
                            .eldRegistrationId(eldRegistrationId)
                            .deviceCombination(selectedVbusDevice)
                            .build()

                    fmcsaApiRequest.submit(
                            androidAccount = userSession.androidAccount,
                            fmcsaSubmitModel = fmcsaSubmitModel
                    )
                } catch (e: Exception) {
                    if (devicePrefs.isDebugMode()) {
                        CrashUtils.logToDebugFile(e)
                    }
                    Log.e(this.getTAG(), "Unknown Error Occurred", e)
                    null
                }
            }

            progressDialog.dismissAllowingStateLoss()

            // The errors are shown in an expandable list inside a separate alert, on top of this
            // dialog.
            fmcsaResponseModel?.let { responseModel ->
                if (responseModel.status == FmcsaValidationStatus.Error && responseModel
                                .errors
                                .isNotEmpty()
                ) {
                    val view =
                            View.inflate(requireActivity(), R.layout.fmcsa_data_transfer_error_layout, null)
                    val lv = view.findViewById<ExpandableListView>(R.id.expandableErrorLv)
                    lv.setAdapter(
                            FmcsaErrorListAdapter(
                                    context = requireContext(),
                                    resource = R.layout.fmcsa_data_transfer_error_list_row,
                                    errors = responseModel.errors
                            )
                    )

                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle("Data Transfer Error")

                    builder.setView(view)

                    // Only a cancel button is offered; closing the alert leaves this dialog open
                    // for another try.
                    builder.setNegativeButton(R.string.cancel, null)

                    builder.show()

                    // Keeps messages of Error-type entries only; for example, errors Warning "a",
                    // Error "b", Error "c" report "b".
                    val errorMessage =
                            responseModel
                                    .errors
                                    .filter { it.errorType == FmcsaValidationStatus.Error }
                                    .map { it.message }

                    // If none of the errors has type Error, even though the overall status is
                    // Error, an empty message is reported.
                    dataTransferFailure(errorMessage.firstOrNull() ?: "")
                } else {
                    // A response with warnings only still counts as success and closes the dialog.
                    dataTransferSuccess()
                    dismiss()
                }
            } ?: dataTransferFailure(null)
        }
    }

    /**
     * Called first by every submit method, before the network check or any work.
     */
    private fun dataTransferInitiated() {
        // Broadcast that a data transfer has started.
        val initiationIntent = Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(initiationIntent)
    }

    /**
     * The listener always receives the fixed failure string; failureMessage goes only into the
     * broadcast extra, where it may be null.
     */
    private fun dataTransferFailure(failureMessage: String?) {
        // The listener is told only while the dialog still exists when the result arrives.
        dialog?.let { listener?.onFail(appContext.getString(R.string.data_transfer_failure_message), it) }

        // Broadcast intent for data transfer failure.
        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION").apply {
            putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", failureMessage)
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    /**
     * Callers dismiss the dialog right after this, so the listener is called while the dialog
     * still exists. The broadcast carries no extra.
     */
    private fun dataTransferSuccess() {
        dialog?.let { listener?.onSuccess(appContext.getString(R.string.data_transfer_success_message), it) }

        // Broadcast intent for data transfer success.
        LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
    }

    companion object {
        /**
         * retainInstance keeps this fragment, with its window fields, selected vehicles and
         * listener, across configuration changes; onDestroyView depends on this setting.
         */
        fun newInstance(): UsaDataTransferDialog {
            val dialog = UsaDataTransferDialog()
            dialog.retainInstance = true
            return dialog
        }
    }
}
