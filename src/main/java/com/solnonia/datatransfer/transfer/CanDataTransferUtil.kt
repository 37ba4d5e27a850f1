/*
 * Builds a Canadian ELD data transfer package and emails it: a CSV made from the driver's records
 * within the log window, sent with English and French log files. performTransfer collects the
 * foreground session, the log window and the ELD identifiers. It then runs CSV building and PDF
 * generation at the same time, looks up both log files and sends everything through
 * fmcsaApiRequest, turning the outcome into a DataTransferResult. buildCanTransferData and its
 * helpers assemble the CanDataModel from shifted history, unidentified-driver records, a
 * server-side driver list, edit requesters and live vehicle bus readings. Outside compliance
 * tests, local broadcasts mark when a transfer starts and whether it succeeded or failed.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IEldConn
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.getTruckVins
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import javax.inject.Provider
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * vbusDataChangedEvents is only read for its current value, and the drivers request is obtained
 * through its Provider only when the user list is built.
 */
class CanDataTransferUtil(
    private val accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    private val appContext: Context,
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePreferences: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val userUtils: UserUtils,
    private val vbusDataChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Returns Success, EmailFailure or DataGenerationFailure. Every exception raised while
     * building or sending the package is caught below or inside the email helper, so callers only
     * see the result value.
     */
    suspend fun performTransfer(
        comment: String?,
        hasVbusConnection: Boolean,
        toEmail: String,
        isComplianceTest: Boolean = false,
    ) = withContext(dispatcherProvider.io) { supervisorScope {
        // Compliance tests send no start, success or failure broadcasts; every other call sends
        // exactly one start broadcast and one outcome broadcast.
        if (!isComplianceTest) {
            recordDataTransferInitiated()
        }
        val session = applicationState.getForegroundSession()
        val daily = session.driverDailyCache.getDaily(RDateTime.now())
        val logDays =
            DriverDailyUtil.calcLogDays(daily, RCountry.Canada, accountPropUtils.getHosLogDays())
        // The window ends today and reaches back logDays calendar days, today included. With
        // logDays = 15 it starts at midnight 14 days ago.
        val startDate = RDateTime.now().withTimeAtStartOfDay().minusDays(logDays - 1)
        // These dailies only supply the dates of the PDF pages; the CSV builder fetches its own
        // copy.
        val dayInCycle =
            DriverDailyUtil.getDailiesInCycle(session, session.rHosAlg, RCountry.Canada)
        val selectedVehicle = applicationState.getSelectedVehicle()
        // With no selected vehicle, NONE is used for both the identifier and registration lookups
        // and is passed on to the email request.
        val device = selectedVehicle?.eldDevice ?: VbusDevice.NONE
        // orEmpty makes the identifier an empty string when none is found, so the subject and
        // registration lookup still get a value.
        val eldIdentifier = session.rHosAlg.hosList.getLastELDIdentifier(
            accountPropUtils,
            device,
            devicePreferences.getAppTypeIntegration(),
        ).orEmpty()
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(device, eldIdentifier)

        // The CSV and PDF jobs run at the same time on the io dispatcher, in a supervisor scope so that
        // a failed job does not fail the whole call: its exception surfaces at its await inside the try
        // below and is reported as DataGenerationFailure.
        val csvJob = async {
            // The file is named by the generator and written into the app cache dir. Any exception
            // from building the model or writing the file is held by csvJob until it is awaited.
            CanCsvOutputGenerator(buildCanTransferData(startDate, daily, comment, hasVbusConnection, session)).let {
                File(appContext.cacheDir, "${it.fileName}.csv")
                    .also { file -> it.writeToOutputStream(file.outputStream()) }
            }
        }
        val pdfJob = async {
            pdfCertifiedLogCreator.generatePdfsForDates(
                dayInCycle.map {
                    // One PDF date per daily in the current Canadian cycle.
                    it.logDate
                }, PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                session.rHosAlg.hosList, session, comment.orEmpty(), hasVbusConnection,
            )
        }
        try {
            // The CSV is awaited first. If it throws, the PDF job is never awaited here, and its
            // failure goes unreported.
            val csvFile = csvJob.await()
            pdfJob.await()
            // The subject's first argument is the registration id that the output file's header
            // carries with the ELD identifier.
            val eldCertificationId = eldRegistrationId
            // The !! makes a missing user throw inside the try, so the result is
            // DataGenerationFailure rather than a crash.
            val ccmtaLogFile = VtFileUtils.getCcmtaLogFile(
                appContext,
                userUtils.getUserByServerId(session.userServerId)!!,
                session.userPrefs.cdlNumber,
            )
            // Same lookup as above with the Canadian French language. The email helper does not
            // check that this file exists.
            val frenchCcmtaLogFile = VtFileUtils.getCcmtaLogFile(
                appContext, userUtils.getUserByServerId(session.userServerId)!!, session.userPrefs.cdlNumber,
                VtLanguage.CANADA_FRENCH
            )
            val success = ccmtaDataTransferEmail(
                comment = comment,
                csvFile = csvFile,
                ccmtaLogFile = ccmtaLogFile,
                frenchCcmtaLogFile = frenchCcmtaLogFile,
                eldCertificationId = eldCertificationId,
                eldIdentifier = eldIdentifier,
                eldRegistrationId = eldRegistrationId,
                toEmail = toEmail,
                session = session,
                device = device,
            )
            // The four cases cover every combination of success and isComplianceTest, so the else
            // branch is never taken.
            when {
                success && isComplianceTest -> DataTransferResult.Success
                success && !isComplianceTest -> {
                    recordDataTransferSuccess()
                    DataTransferResult.Success
                }

                !success && isComplianceTest -> DataTransferResult.EmailFailure
                !success && !isComplianceTest -> {
                    // An email failure carries no message; only generation failures pass the
                    // exception text.
                    recordDataTransferFailure(null)
                    DataTransferResult.EmailFailure
                }

                else -> DataTransferResult.Success
            }
        } catch (e: Exception) {
            // Reached for a CSV or PDF job failure or a missing user. Email errors never get here
            // because ccmtaDataTransferEmail catches its own and returns false.
            Log.e(TAG, "Data Transfer failed to generate CSV or PDF", e)
            CrashUtils.logToDebugFile(e)
            crashlytics.recordException(e)
            if (!isComplianceTest) {
                recordDataTransferFailure(e.localizedMessage)
            }
            DataTransferResult.DataGenerationFailure
        }
    } }

    /**
     * The Canadian transfer that [complianceTest] (the data transfer check) runs: the package goes
     * to the driver's own email address, and no progress broadcast goes out, since the test
     * records its own monitoring and unconfirmed transfer events.
     */
    suspend fun canDataTransferResult(complianceTest: IComplianceTest): DataTransferResult {
        val session = applicationState.getForegroundSession()
        val toEmail = userUtils.getUserByServerId(session.userServerId)?.email.orEmpty()
        // The connection state is read from the app-wide vehicle bus events at call time, not
        // passed in by the test.
        val hasVbusConnection = VtApplication.instance.appComponent.vbusEvents
            .vbusConnectionChangedEvents.value.connectionStatus.isConnected
        Log.d(TAG, "Data transfer check for ${complianceTest.javaClass.simpleName}")
        // No comment is attached, so the PDFs get an empty comment and the CSV model gets null.
        return performTransfer(null, hasVbusConnection, toEmail, isComplianceTest = true)
    }

    /**
     * Throws RuntimeException when the session user cannot be found or no ELD authentication value
     * can be produced; performTransfer reports either as DataGenerationFailure.
     */
    private suspend fun buildCanTransferData(
        startDate: RDateTime,
        daily: IDriverDaily,
        comment: String?,
        hasVbusConnection: Boolean,
        session: IUserSession,
    ): CanDataModel {
        val userPrefs = session.userPrefs
        val rHosAlg = session.rHosAlg
        val user = userUtils.getUserByServerId(session.userServerId)
            ?: throw RuntimeException("$TAG buildCanTransferData")
        val currentAsset = daily.vehicle
        val currentAssetRecId = currentAsset?.id ?: -1L
        val currentAssetName = currentAsset?.name ?: ""
        // The identifier is looked up with the selected vehicle's device, or with the dummy
        // vehicle when none is selected. The registration id below instead uses the device of the
        // daily's vehicle.
        val whichVehicle: IEldConn = applicationState.getSelectedVehicle() ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldIdentifier = session.rHosAlg.hosList.getLastELDIdentifier(
            accountPropUtils,
            whichVehicle.eldDevice,
            devicePreferences.getAppTypeIntegration(),
        ).orEmpty()
        val device = currentAsset?.eldDevice ?: VbusDevice.NONE
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(device, eldIdentifier)
        // Account id and token are only used to compute the authentication value.
        val accountId = accountGeneral.getAccountIdFromAccount(session.androidAccount)
        val accountToken = accountGeneral.getAccountToken(session.androidAccount)
        // Only cycleDays is taken from these limits, as a day count string for the model.
        val driveLimits = RDriveLimits.getDriveLimits(
            userPrefs.cargo, daily.getCycle(RCountry.Canada),
        )
        val historyList = rHosAlg.hosList.getFilteredHistoryForCcmta(
            startDate, RDateTime.now(),
        )
        // Records that begin before the window are moved to its first moment, so the CSV starts on
        // a day that is covered.
        val historyInCycle =
            includeAllDaysInCycle(startDate, historyList.toMutableList()).toMutableList()
        // Vehicles from every daily in the cycle go into a set, so an asset met on several days is
        // listed once.
        val vehiclesDrivenAssets = mutableSetOf<IAsset>()
        vehiclesDrivenAssets.addAll(
            DriverDailyUtil.getDailiesInCycle(session, rHosAlg, RCountry.Canada).flatMap { it.vehicleHistory.reversed() },
        )
        // Takes the first VIN that is not blank and does not start with "-". If there is none, the
        // model gets an empty string.
        val currentAssetVin = currentAsset?.getTruckVins(historyInCycle)
            ?.firstOrNull { it.isNotBlank() && !it.startsWith("-") }

        val eldAuthenticationValue = DataTransferUtils.getEldAuthenticationValue(
            appContext,
            devicePrefs = devicePreferences,
            rDateTime = RDateTime.now(),
            eldRegistrationId = eldRegistrationId,
            eldIdentifier = eldIdentifier,
            vin = currentAssetVin,
            cdlNumber = userPrefs.cdlNumber,
            accountNumber = accountId,
            accountToken = accountToken,
        )
        val vbusDataChangedEventsValue = vbusDataChangedEvents.value
        val vbusData = vbusDataChangedEventsValue.vbusData

        // Distance since the daily's stored total, e.g. an odometer of 120500 against a stored
        // 120350 gives 150. Without a bus connection both this and the engine hours are null.
        val odometerDelta = if (hasVbusConnection) {
            vbusData.odometerKm - daily.canTotalPCDist
        } else {
            null
        }
        val engineDuration = if (hasVbusConnection) {
            // Fractional hours become whole seconds, e.g. 1234.5 h × 3600 = 4444200 s; fractions
            // of a second are dropped by toLong.
            RDuration.standardSeconds(
                (vbusData.engineHours * 3600.0).toLong(),
            )
        } else {
            null
        }
        // Listed trailers come before unlisted ones, and only the first three are kept: two listed
        // and two unlisted give both listed plus the first unlisted.
        val trailerNamesAttached =
            daily.trailersAttached.map { it.name }
                .plus(daily.unlistedTrailersAttached.map { it.name })
                .take(3)
        if (eldAuthenticationValue != null) {
            return CanDataModel(
                carrierName = daily.carrier,
                currentAssetName = currentAssetName,
                currentAssetVin = currentAssetVin ?: "",
                currentLogDate = RDateTime.now(),
                currentUserFirstName = user.firstName,
                historyList = historyInCycle,
                currentUserLastName = user.lastName,
                cdlJurisdiction = userPrefs.cdlIssuingState.stateCode,
                cdlNumber = userPrefs.cdlNumber,
                userName = session.username,
                currentUserSuffix = user.suffix,
                eldAuthenticationValue = eldAuthenticationValue,
                eldId = eldIdentifier,
                eldRegistrationId = eldRegistrationId,
                vehicles = vehiclesDrivenAssets,
                exemptDriver = userPrefs.isExemptDriver,
                comment = comment,
                cycleDays = driveLimits.cycleDays.days.toString(),
                spare = null,
                startOfDay = userPrefs.startTimeOfDay,
                baseTimeZone = userPrefs.homeTerminalTimeZone,
                trailers = trailerNamesAttached,
                unidentifiedHistoryList = getUnidentifiedDriverHistoryList(startDate, vehiclesDrivenAssets),
                users = getUsers(startDate, daily, historyInCycle, user, session, currentAssetRecId),
                statedHomeTerminalLocation = userPrefs.homeTerminalFullAddress,
                mainOfficeLocation = daily.mainOfficeAddress,
                homeTerminalLatitude = null,
                homeTerminalLongitude = null,
                currentVehicleOdometerValueDelta = odometerDelta,
                engineHours = engineDuration,
            )
        } else {
            // This exception reaches csvJob.await in performTransfer, which reports it as
            // DataGenerationFailure.
            throw RuntimeException("Cannot build FMCSA Data Model")
        }
    }

    /**
     * Keeps the count and order of the input. Records before startDate are rebuilt with startDate
     * as their event time; later ones are passed through unchanged.
     */
    private fun includeAllDaysInCycle(startDate: RDateTime, historyList: List<IDriverHistory>): List<IDriverHistory> {
        val updatedHistory = mutableListOf<IDriverHistory>()
        historyList.mapTo(updatedHistory) { h ->
            if (h.eventTime < startDate) {
                val builder = DriverHistory.Builder(h)
                builder.eventTime(startDate)

                // A record at START_OF_FIRST_DAY_IN_1970 also gets a username, taken from the
                // foreground session held by applicationState rather than the session given to the
                // caller.
                if (h.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                    builder.username(applicationState.foregroundSession.username)
                }
                builder.build()
            } else {
                h
            }
        }
        return updatedHistory
    }

    /**
     * Returns an empty list when there is no unidentified driver session. Otherwise it keeps only
     * records whose vehicleAssetId matches the id of a vehicle driven in the cycle, limited to the
     * same window as the driver's history.
     */
    private fun getUnidentifiedDriverHistoryList(
        startDate: RDateTime,
        vehiclesDrivenAssets: Set<IAsset>,
    ): List<IDriverHistory> {
        // insert all of the unidentified driver history into the out list
        val out = mutableListOf<IDriverHistory>()
        applicationState.getUnidentifiedDriverSession()?.let {
            val vehicleIds = vehiclesDrivenAssets.map { it.id }
            val predicate: (IDriverHistory) -> Boolean = {
                vehicleIds.contains(it.vehicleAssetId)
            }
            val filter = it.rHosAlg.hosList.filter(predicate)
            out.addAll(filter.getFilteredHistoryForCcmta(startDate, RDateTime.now()))
        }
        return out
    }

    /**
     * Returns an empty list when the daily has no vehicle. Otherwise it merges server-reported
     * drivers, edit requesters and the unidentified driver account, attaches account permissions
     * and orders the result newest first.
     */
    private suspend fun getUsers(
        startDate: RDateTime,
        daily: IDriverDaily,
        historyInCycle: List<IDriverHistory>,
        user: IUser,
        session: IUserSession,
        recId: Long,
    ): List<IUser> {
        val list = daily.vehicle?.let { currentVehicle ->
            val driversFoundInEdits: MutableList<DriverWhoHaveDrivenVehicle> = mutableListOf()
            driversFoundInEdits.addAll(getDriversWhoDroveVehicle(startDate, user, session, currentVehicle.serverId))
            driversFoundInEdits.addAll(getSupportPersonnel(historyInCycle, recId))
            applicationState.getUnidentifiedDriverSession()?.let {
                // Throws when the unidentified session's user is not stored locally, which fails
                // the whole CSV job.
                val unidentifiedUser = userUtils.getUserByServerId(it.userPrefs.userServerId)
                    ?: throw NullPointerException("Unidentified driver cannot be null.")
                // The unidentified driver is added only if no entry already has that user id. Its
                // EPOCH time puts it last after the descending sort.
                if (driversFoundInEdits.find { it.userId == unidentifiedUser.serverId } == null) {
                    driversFoundInEdits.add(
                        DataTransferUtils.createDriver(
                            RDateTime.EPOCH, unidentifiedUser.firstName,
                            unidentifiedUser.serverId, unidentifiedUser.lastName, unidentifiedUser.email,
                            unidentifiedUser.alias,
                        ),
                    )
                }
            }

            // add permissions to this user
            driversFoundInEdits.forEach { u ->
                accountGeneral.getAccountByUserServerId(u.userId)?.let {
                    // Clearing first means the account's permissions replace any already present
                    // instead of adding duplicates. Users with no matching account keep what they
                    // had.
                    u.getPermissions().clear()
                    u.addAllPermission(accountGeneral.getUserPermissions(it))
                }
            }

            driversFoundInEdits.sortedByDescending { it.eventTime }
                .map { DataTransferUtils.mapDriverModelToUserModel(it) }
        } ?: listOf<IUser>()
        return list
    }

    /**
     * The current user is always the first entry. A null response body leaves the current user as
     * the only driver.
     */
    private suspend fun getDriversWhoDroveVehicle(
        startDate: RDateTime,
        user: IUser,
        session: IUserSession,
        serverId: Long,
    ): MutableList<DriverWhoHaveDrivenVehicle> {
        val driversFound: MutableList<DriverWhoHaveDrivenVehicle> = mutableListOf()
        val driversWhoHaveDrivenVehicleResponse =
            driversWhoHaveDrivenVehicleApiRequest.get().getDriversWhoHaveDrivenVehicle(
                session.androidAccount,
                startDate,
                RDateTime.now(),
                serverId,
            )
        val driversWhoHaveDrivenVehicle = driversWhoHaveDrivenVehicleResponse.body ?: listOf()
        // If the server lists the current user, that record gets PERM_IS_DRIVER and is kept as is.
        // Otherwise a new entry is created with the current time.
        val licensedDriver = driversWhoHaveDrivenVehicle.find { driver ->
            driver.userId == user.serverId
        }.apply { this?.addPermission(UserPermission.PERM_IS_DRIVER) }
            ?: DataTransferUtils.createDriver(
                RDateTime.now(),
                user.firstName,
                user.serverId, user.lastName, user.email, user.alias,
            )

        driversFound.add(licensedDriver)
        // Every other server-reported driver is copied into a new entry built from its time,
        // names, id, email and alias.
        driversWhoHaveDrivenVehicle.filter { driver ->
            driver.userId != user.serverId
        }.forEach { driver ->
            driversFound.add(
                DataTransferUtils.createDriver(
                    driver.eventTime,
                    driver.firstName,
                    driver.userId,
                    driver.lastName,
                    driver.email,
                    driver.alias,
                ),
            )
        }
        return driversFound
    }

    /**
     * Only edit-request records on the vehicle whose id is recId count. recId comes from the
     * daily's vehicle, which getUsers has already required to be present.
     */
    private fun getSupportPersonnel(
        hisList: List<IDriverHistory>,
        recId: Long,
    ): MutableList<DriverWhoHaveDrivenVehicle> {
        val supportPersonnel = mutableListOf<DriverWhoHaveDrivenVehicle>()
        val editsOnCurrentTruck = hisList
            .filter { it.vehicleAssetId != null && it.vehicleAssetId == recId }
            .filter { it.recordOrigin == RecordOrigin.EditRequest }

        // one entry per requester, taking the latest edit first
        editsOnCurrentTruck.asReversed()
            .distinctBy { it.changeRequestedByName }
            .forEach {
                // Requesters without a name all share the null key, so together they give a single
                // entry with an empty name.
                supportPersonnel.add(
                    DataTransferUtils.createUser(
                        it.eventTime,
                        it.changeRequestedByName ?: "",
                        it.userServerId,
                    ),
                )
            }
        return supportPersonnel
    }

    /**
     * Returns true only when the send call returns without throwing. Exceptions are logged and
     * turned into false, which performTransfer reports as EmailFailure.
     */
    private suspend fun ccmtaDataTransferEmail(
        comment: String?,
        csvFile: File,
        ccmtaLogFile: File,
        frenchCcmtaLogFile: File,
        eldCertificationId: String,
        eldIdentifier: String,
        eldRegistrationId: String,
        toEmail: String,
        session: IUserSession,
        device: VbusDevice,
    ): Boolean {
        var emailSent = false
        val emailSubjectTextString =
            appContext.resources.getString(R.string.dl_email_subject_can)

        // The localized subject is filled with the registration id first and then the ELD
        // identifier.
        val emailSubjectText = String.format(
            emailSubjectTextString,
            eldCertificationId, eldIdentifier,
        )
        try {
            // Only the CSV and the English log file are checked. If either is missing, nothing is
            // sent and the result is false.
            if (csvFile.exists() && ccmtaLogFile.exists()) {
                fmcsaApiRequest.sendCanadianEmail(
                    session.androidAccount,
                    toEmail,
                    emailSubjectText,
                    csvFile,
                    ccmtaLogFile,
                    frenchCcmtaLogFile,
                    eldIdentifier,
                    eldRegistrationId,
                    comment,
                    device,
                )
                // The CSV is deleted only after a send call that did not throw; on failure it
                // stays in the cache dir.
                csvFile.delete()
                emailSent = true
            }
        } catch (e: Exception) {
            CrashUtils.logToDebugFile(e)
            Log.e(TAG, "Unknown Error Occurred", e)
        }
        return emailSent
    }

    /**
     * Sent locally through LocalBroadcastManager, so only receivers inside this app see these
     * actions.
     */
    private fun recordDataTransferInitiated() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"),
        )
    }

    private fun recordDataTransferFailure(message: String?) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION").apply {
                // The message is null for email failures and the exception's localized message for
                // generation failures.
                putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", message)
            },
        )
    }

    /**
     * Sent only for non-test transfers whose email was sent.
     */
    private fun recordDataTransferSuccess() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"),
        )
    }
}
