/*
 * Keeps driver daily logs up to date and builds email requests for their certified PDF files. The
 * methods that change a daily take their values from user preferences, equipment, co-driver
 * sessions or shipping documents, then save it through updateDaily. updateDaily records the OS and
 * app version, marks the daily DIRTY and writes it to the database. Only when a row was written
 * does it recalculate HOS and start an incremental sync. The companion object counts days that
 * still need certifying and works out how many days a cycle spans, reading dailies from each
 * session's driverDailyCache.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDateTimeFormat
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.AttachmentType
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.SendType
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

/**
 * Takes its collaborators through the constructor and keeps only the application context of the
 * given Context; that context reads string resources, shows toasts and starts the email activity.
 */
class DriverDailyUtil(
    context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dailyDbHelper: DriverDailyDbHelper
) {


    private val appContext = context.applicationContext

    /**
     * Clears the certified flag and every stored duty total, then saves the daily with
     * recalculation and sync. After the save, it asks dailyDbHelper to delete the PDF files linked
     * to this daily.
     */
    fun uncertifyDaily(userSession: IUserSession, dailyToUpdate: IDriverDaily) {
        dailyToUpdate.apply {
            certified = false
            totalDrivingHours = null
            totalOnDutyNDHours = null
            totalOffDutyHours = null
            totalSleeperHours = null
            totalWaitingAtWellSiteHours = null
        }
        updateDaily(userSession, dailyToUpdate)
        dailyDbHelper.deleteAssociatedPdfFiles(dailyToUpdate)
    }

    /**
     * Every change to a daily in this class ends here. The recalc flag only controls the HOS
     * recalculation; the database write and the sync request happen either way.
     */
    fun updateDaily(userSession: IUserSession, daily: IDriverDaily, recalc: Boolean = true) {
        daily.apply {
            androidOsVersion = Build.VERSION.RELEASE
            androidSoftwareVersion = VtGlobals.getAppVersionName(appContext)
            restState = RestState.DIRTY
        }

        val updatedId = dailyDbHelper.update(daily)
        // A result of 0 counts as nothing written, so the return skips both the HOS recalculation
        // and the sync.
        if (updatedId == 0) return

        // The change set holds just this one updated daily, and the session's HOS update manager
        // recalculates from it.
        val dailyChanges = ModelChanges.Builder<IDriverDaily>().apply { update(daily) }

        if (recalc) {
            userSession.hosAlgUpdateManager.recalcAfterDriverDailyChanges(dailyChanges.build())
        }

        // An IllegalArgumentException from the sync is logged and swallowed, so the database
        // update stands and callers never see the error.
        try {
            syncHelper.syncDriverDaily(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        } catch (ex: IllegalArgumentException) {
            Log.e(
                DriverDailyUtil::class.java.simpleName,
                "Error updating daily because there is no logged in account", ex
            )
        }
    }

    /**
     * Copies the current preferences (cargo, cycles, exceptions, terminal, zone, start time) and
     * driver identity onto the daily that the cache returns for the current instant. Trailers and
     * the selected vehicle are then merged in before a single save.
     */
    fun updateDailyForTodayWithNewSettings(userSession: IUserSession) {
        val userPrefs = userSession.userPrefs
        val today = RDateTime.now()
        var daily = userSession.driverDailyCache.getDaily(today)
        // This is null when no carrier entry matches carrierId; the three carrier fields then keep
        // whatever the daily already held.
        val carrierInfo = acctPropUtil.carrierInformationList.find { it.id == userPrefs.carrierId }
        daily.cargo = userPrefs.cargo
        carrierInfo?.also {
            daily.carrier = it.carrierName
            daily.carrierDotNumber = it.carrierDotNumber
            daily.mainOfficeAddress = it.fullAddress
        }
        daily.cycleCan = userPrefs.cycleCan
        daily.cycleUsa = userPrefs.cycleUsa
        daily.cycleMex = userPrefs.cycleMex
        daily.driverFullName = userUtils.getFullName(userPrefs.userServerId)
        daily.username = userSession.username
        daily.exceptions = userPrefs.hosExceptions
        daily.homeTerminalAddress = userPrefs.homeTerminalFullAddress
        daily.homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        daily.operatingZone = userPrefs.operatingZone
        daily.startTimeOfDay = userPrefs.startTimeOfDay

        val trailerIds = userPrefs.attachedTrailerIds
        // Unlike updateDriverDailyVehiclesFromPref, this does not clear trailersAttached first, so
        // trailers already listed stay attached. The daily is reassigned only because the helper
        // returns it.
        equipmentUtil.getEquipmentByAssetIds(trailerIds)
            .forEach { daily = setEquipmentHistoryForDaily(it, daily) }

        // The vehicle is merged after the trailers. useGpsOdometer is read from the selected
        // vehicle inside apply, so with no vehicle selected the daily keeps its old value.
        equipmentUtil.getSelectedVehicle(userSession)?.apply {
            daily = setEquipmentHistoryForDaily(this, daily)
            daily.useGpsOdometer = useGpsOdometer
        }
        updateDaily(userSession, daily)

    }

    /**
     * For each session that has co-drivers, this rewrites the co-driver list on the daily for the
     * session's current HOS date. It also adds the new list to coDriverHistory, so that history
     * keeps past co-drivers too.
     */
    fun updateCoDriverDailies(userSessions: Set<IUserSession>) {
        userSessions.forEach { userSession ->
            if (userSession.coDrivers.isNotEmpty()) {
                val toRLocalDate = userSession.rHosAlg.toRLocalDate(RDateTime.now())
                val daily = userSession.driverDailyCache.getDaily(toRLocalDate)

                // The session itself is left out if it appears among its own co-drivers.
                // Co-drivers whose server id resolves to no user are dropped by filterNotNull.
                val simplifyCoDrivers = userSession.coDrivers.filter { it != userSession }.map {
                    it.let {
                        userUtils.getUserByServerId(it.userPrefs.userServerId)
                    }
                }.filterNotNull().toMutableList()

                daily.coDrivers = simplifyCoDrivers
                val coDriverHistory = (daily.coDriverHistory + daily.coDrivers)
                // distinctBy keeps the first entry for each id, so entries already in the history
                // win over the fresh ones. For example, a history of [A] plus current [A, B] gives
                // [A, B].
                daily.coDriverHistory = coDriverHistory.distinctBy { it.id }
                updateDaily(userSession, daily)
            }
        }
    }

    /**
     * Joins the trimmed full names of every session other than userSession, dropping blank names.
     * For example, names "A " and "" give "A", and names "A" and "B" give "A; B". With no other
     * named session the result is an empty string.
     */
    fun getCoDriversFullName(
        userSession: IUserSession,
        userSessions: Set<IUserSession>
    ): String {
        val coDriversFullName = userSessions
            .filter { userSession != it }
            .map { userUtils.getFullName(it.userPrefs.userServerId).trim() }
            .filter { it.isNotBlank() }
            .joinToString(separator = "; ")

        return coDriversFullName

    }


    /**
     * Rebuilds the equipment on the daily for logDate, which is turned into an HOS local date
     * first. trailersAttached is emptied before the preference trailers are merged, so only those
     * trailers end up attached, while trailerHistory keeps earlier ones.
     */
    fun updateDriverDailyVehiclesFromPref(
        userSession: IUserSession, logDate: RDateTime = RDateTime.now()
    ) {
        val toRLocalDate = userSession.rHosAlg.toRLocalDate(logDate)
        var dailyScreen = userSession.driverDailyCache.getDaily(toRLocalDate)
        dailyScreen.trailersAttached.clear()
        val trailerIds = userSession.userPrefs.attachedTrailerIds
        equipmentUtil.getEquipmentByAssetIds(trailerIds)
            .forEach { dailyScreen = setEquipmentHistoryForDaily(it, dailyScreen) }

        equipmentUtil.getSelectedVehicle(userSession)?.apply {
            dailyScreen = setEquipmentHistoryForDaily(this, dailyScreen)
            dailyScreen.useGpsOdometer = useGpsOdometer
        }
        updateDaily(userSession, dailyScreen)
    }

    /**
     * Sends the English CCMTA inspection file and, when it exists, the Canadian French one as a
     * roadside inspection email. Without the English file nothing is sent, and a toast lists the
     * requested log dates instead.
     */
    fun sendCcmtaInspectionEmail(
        userSession: IUserSession,
        logsToEmail: List<IDriverDaily>,
        comment: String
    ) {
        val userPrefs = userSession.userPrefs
        val ccmtaLogAttachments = ArrayList<Uri>()
        val sortedLogs = logsToEmail.sortedBy { it.logDate }
        val logDateStrings = { daily: IDriverDaily ->
            daily.logDate.toRDateTimeAtStartOfDay().toString("MM,dd")
        }
        // The user lookup is forced non-null, so a session whose server id matches no user throws
        // before anything is sent.
        val engCcmtaUri = getCcmtaUri(userUtils.getUserByServerId(userSession.userServerId)!!, userPrefs.cdlNumber)
        val frFR = getCcmtaUri(userUtils.getUserByServerId(userSession.userServerId)!!, userPrefs.cdlNumber, VtLanguage.CANADA_FRENCH)
        if (engCcmtaUri != null) {
            ccmtaLogAttachments.add(engCcmtaUri)
            if (frFR != null) {
                ccmtaLogAttachments.add(frFR)
            }
            val defaultEmailBodyText = appContext.getString(R.string.dl_email_body)
            forwardToSendEmailActivityDialog(
                if (comment.isBlank()) defaultEmailBodyText else comment,
                getDailyLogsEmailSubject(userPrefs, logsToEmail),
                ccmtaLogAttachments,
                SendType.RoadsideInspection,
                sortedLogs.joinToString(",", transform = logDateStrings)
            )
        } else {
            appContext.apply {
                Toast.makeText(
                    appContext, String.format(
                        getString(R.string.error_no_pdf_found_for_certified_log),
                        sortedLogs.map { it.logDate }.toString()
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Gathers the certified PDFs of every log in date order and opens the email dialog with them.
     * If any log has no PDF, a toast names that log's date and the method returns at once,
     * dropping any attachments already collected.
     */
    fun sendEmail(
        userSession: IUserSession,
        logsToEmail: List<IDriverDaily>,
        sendType: SendType, comment: String = ""
    ) {
        val userPrefs = userSession.userPrefs
        val logAttachments = ArrayList<Uri>()
        val logDateStrings = { daily: IDriverDaily -> daily.logDate.toString("MM/dd") }
        logsToEmail.sortedBy { it.logDate }.forEach {
            val uris = getUrisToAttach(it)
            if (uris.size > 0) {
                logAttachments.addAll(uris)
            } else {
                appContext.apply {
                    Toast.makeText(
                        this, String.format(
                            getString(R.string.error_no_pdf_found_for_certified_log), it.logDate.toString()
                        ), Toast.LENGTH_SHORT
                    ).apply { show() }
                }
                return
            }
        }
        // A non-blank comment replaces the default body text entirely; it is not appended to it.
        val emailBody = appContext.getString(R.string.dl_email_body).let {
            if (comment.isBlank()) it else comment
        }
        val logDatesCert = logsToEmail.sortedBy { it.logDate }.joinToString(",", transform = logDateStrings)
        forwardToSendEmailActivityDialog(
            emailBody,
            getDailyLogsEmailSubject(userPrefs, logsToEmail),
            logAttachments,
            sendType,
            logDatesCert
        )
    }

    /**
     * Fills the placeholders in the subject template. dateFrom comes from the last element and
     * dateTo from the first, in the order the caller passed. For example, a list ordered [03-05,
     * 03-03] gives from 03-03 and to 03-05. An empty list throws IndexOutOfBoundsException.
     */
    private fun getDailyLogsEmailSubject(userPrefs: IUserPreferenceUtil, logsToEmail: List<IDriverDaily>): String {
        val dateFormat = "MM-dd-yyyy"
        val dateFormatter = RDateTimeFormat.forPattern(dateFormat)
        val rawText = appContext.resources.getString(R.string.dl_email_subject)
        var subject = rawText.replace(
            "{appName}", "${appContext.resources.getString(R.string.app_name)}"
        )
        subject = subject.replace(
            "{driverFullName}", "${userUtils.getFullName(userPrefs.userServerId)}"
        )
        subject = subject.replace(
            "{dateFrom}", "${dateFormatter.print(logsToEmail[logsToEmail.size - 1].logDate)}"
        )
        subject = subject.replace(
            "{dateTo}", "${dateFormatter.print(logsToEmail[0].logDate)}"
        )
        return subject
    }

    /**
     * Passes the email contents as named extras to SendEmailActivityDialog. FLAG_ACTIVITY_NEW_TASK
     * is needed because Android requires it when starting an activity from a non-activity context
     * such as the application context.
     */
    private fun forwardToSendEmailActivityDialog(
        emailBody: String,
        emailSubject: String,
        logAttachments: ArrayList<Uri>,
        sendType: SendType,
        logDates: String
    ) {
        val intent = Intent(appContext, SendEmailActivityDialog::class.java).apply {
            putExtra("EXTRA_ATTACHMENT_TYPE", AttachmentType.DRIVER_DAILY)
            putExtra("EXTRA_LOG_DATES", logDates)
            putExtra("EXTRA_EMAIL_BODY", emailBody)
            putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
            putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", logAttachments)
            putExtra("EXTRA_SEND_TYPE", sendType)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        appContext.startActivity(intent)
    }

    /**
     * Only when the primary daily is for the current day, this copies its manifest and
     * shipper/commodity onto the co-driver's daily for the same date and saves that daily. The
     * co-driver's preference values are copied from the primary session's preferences, not from
     * the daily. Sync requests for both object types are then queued on the co-driver's account.
     */
    fun setCoDriverShippingDocs(
        coDriver: IUserSession,
        primarySession: IUserSession,
        primaryDaily: IDriverDaily
    ) {
        if (primaryDaily.isCurrentDay()) {

            val manifestNumber = primaryDaily.shippingDocsManifest
            val shippingDocs = primaryDaily.shippingDocsShipperCommodity

            val coDriverDaily = coDriver.driverDailyCache.getDaily(primaryDaily.logDate)
            coDriverDaily.apply {
                shippingDocsManifest = manifestNumber
                shippingDocsShipperCommodity = shippingDocs
            }
            updateDaily(coDriver, coDriverDaily)
            coDriver.apply {
                userPrefs.apply {
                    shipmentDocsManifest = primarySession.userPrefs.shipmentDocsManifest
                    shippingDocsShipperCommodity =
                        primarySession.userPrefs.shippingDocsShipperCommodity
                }
            }
            val androidAccount = coDriver.androidAccount
            syncHelper.createSyncRequest(
                androidAccount, ServerObjectType.DRIVER_DAILY, SyncRequestType.INCREMENTAL_SYNC
            )
            syncHelper.createSyncRequest(
                androidAccount, ServerObjectType.USER_PREFERENCE, SyncRequestType.INCREMENTAL_SYNC
            )
        }
    }

    /**
     * A Trailer asset replaces any entry with the same id in both trailerHistory and
     * trailersAttached. Any other asset type counts as the vehicle. A repeated id moves to the end
     * of its list instead of being duplicated. The same daily object is changed and returned.
     */
    fun setEquipmentHistoryForDaily(asset: IAsset, daily: IDriverDaily): IDriverDaily {
        if (asset.assetType == AssetType.Trailer) {
            val newTrailerHistory = daily.trailerHistory.filter { asset.id != it.id }.plus(asset)
            daily.trailerHistory = newTrailerHistory
            daily.trailersAttached =
                daily.trailersAttached.filter { asset.id != it.id }.plus(asset).toMutableList()
        } else {
            daily.vehicleHistory = daily.vehicleHistory.filter { asset.id != it.id }.plus(asset)
            daily.vehicle = asset
        }
        return daily
    }

    /**
     * Unlisted trailers have no id, so entries are matched by name, and a trailer with a matching
     * name moves to the end of the history.
     */
    fun setUnlistedTrailerHistoryForDaily(
        unlistedTrailer: UnlistedTrailer,
        daily: IDriverDaily
    ) {
        val newTrailerHistory = daily.unlistedTrailerHistory.filter {
            it.name != unlistedTrailer.name
        }.plus(unlistedTrailer)
        daily.unlistedTrailerHistory = newTrailerHistory
    }

    /**
     * Returns true only when the daily has a vehicle and at least one DiagUnidentified record
     * exists for that vehicle between the daily's start and end. A daily with no vehicle gives
     * false.
     */
    fun hasUnidentifiedDriverDiagnosticRecord(daily: IDriverDaily): Boolean {
        return daily.vehicle?.let { vehicle ->
            val startTime = daily.toStartOfDay()
            val endTime = daily.toEndOfDay()
            eldMalfunctionDbHelper.getByEventTypeAndRange(
                DiagUnidentified, startTime, endTime, vehicle.id
            ).isNotEmpty()
        } ?: false
    }

    companion object {

        /**
         * Returns a URI only when the CCMTA file for this user, license number and language exists
         * on disk; otherwise it returns null. It uses the application instance, so it needs no
         * caller context.
         */
        fun getCcmtaUri(user: IUser, licenseNumber: String, vtLanguage: VtLanguage = VtLanguage.ENGLISH): Uri? {
            val context = VtApplication.getInstance()
            val ccmta = VtFileUtils.getCcmtaLogFile(context, user, licenseNumber, vtLanguage)
            return if (ccmta.exists()) VtFileUtils.generateUri(context, ccmta) else null
        }

        /**
         * The Canadian French file is added before the English one. Either may be missing, and the
         * list is empty when neither exists.
         */
        private fun getUrisToAttach(daily: IDriverDaily): ArrayList<Uri> {
            val context = VtApplication.getInstance()
            val logAttachments = ArrayList<Uri>()

            val certifiedLog = VtFileUtils.getCertifiedLogFile(context, daily)
            val certLogAdditional = VtFileUtils.getCertifiedLogFile(context, daily, VtLanguage.CANADA_FRENCH)

            if (certLogAdditional.exists()) {
                logAttachments.add(VtFileUtils.generateUri(context, certLogAdditional))
            }

            if (certifiedLog.exists()) {
                logAttachments.add(VtFileUtils.generateUri(context, certifiedLog))
            }
            return logAttachments
        }

        /**
         * An instant earlier than the daily's start is moved forward exactly one day. For example,
         * with a daily starting at 04:00, 02:00 on the same date becomes 02:00 on the next date.
         */
        fun adjustWithStartOfDay(driverDaily: IDriverDaily, instant: RDateTime): RDateTime {
            val startOfDay = driverDaily.toStartOfDay()
            return if (instant < startOfDay) instant.plusDays(1)
            else instant
        }


        /**
         * True when at least one of the two certified PDF files exists.
         */
        fun isDailyLogPdfExists(daily: IDriverDaily): Boolean {
            return getUrisToAttach(daily).size > 0
        }

        fun isPreviousDaysCertified(
            userSession: IUserSession, currentDateSelected: RLocalDate, checkForActivity: Boolean = true
        ): Boolean {
            return numberOfDaysUncertified(userSession, currentDateSelected, checkForActivity) == 0
        }

        /**
         * Checks the days before currentDateSelected, back to the start of the cycle window
         * counted from today's HOS date. For example, with a 7-day cycle and the selected date
         * equal to today, the window spans 7 days and offsets 1 to 6 are checked. A selected date
         * at or before the window start checks no days and returns 0.
         */
        fun numberOfDaysUncertified(
            userSession: IUserSession,
            currentDateSelected: RLocalDate,
            checkIfActive: Boolean
        ): Int {
            var uncertifiedDays = 0

            val rHosAlg = userSession.rHosAlg
            val activeDriver = rHosAlg.getFirstValidDriverHistory()
            val firstHistoryEvent = activeDriver?.eventTime
            val devicePreferences = VtApplication.getInstance().devicePrefs
            val userPreferences = userSession.userPrefs
            val limits = RDriveLimits.getDriveLimits(userPreferences.cargo, userPreferences.cycle)
            val cycleDays = limits.cycleDays.days
            val totalHOSDays = rHosAlg.toRLocalDate(RDateTime.now())
            // days between the start of the cycle window and the selected date
            val maxDaysForDriverLog = RDays.daysBetween(
                (totalHOSDays.minusDays(cycleDays)), currentDateSelected
            )
            for (dayOffset in 1 until maxDaysForDriverLog.days) {
                val date = currentDateSelected.minusDays(dayOffset)
                val daily = userSession.driverDailyCache.getDaily(date)
                // This test does not depend on the day, so when it holds the loop returns on its
                // first pass, before anything has been counted, and the result is 0.
                if (firstHistoryEvent == null && devicePreferences.getAppTypeIntegration() == AppType.NONE) {
                    return uncertifiedDays
                }
                // A day counts when it is uncertified or has driver edits accepted after
                // certifying, and, if checkIfActive is set, also has an active duty event. The ||
                // short-circuit means hasNewlyAcceptedHistoryEvents, which forces certifyTimestamp
                // to be non-null, runs only for certified dailies.
                if ((!daily.certified || hasNewlyAcceptedHistoryEvents(rHosAlg, daily)) &&
                    (!checkIfActive || hasOnDutyOrDrivingEvent(rHosAlg.hosList, daily))
                ) {
                    uncertifiedDays++
                }
            }
            return uncertifiedDays
        }

        /**
         * Within the daily's start-to-end range, only records with Active status are looked at.
         * The result is true if any of them is Driving, OnDuty or YardMoves.
         */
        private fun hasOnDutyOrDrivingEvent(list: List<IDriverHistory>, daily: IDriverDaily): Boolean {
            val hosListForTimeRange = list.getFilteredHistoryForDriver(
                daily.toStartOfDay(), daily.toEndOfDay(), skipFilter = true
            )
            return hosListForTimeRange.filter { it.recordStatus == RecordStatus.Active }.map { it.eventType }.firstOrNull {
                it == Driving || it == OnDuty || it == YardMoves
            } != null
        }

        /**
         * Scans every index from findHistoryBegin through findHistoryEnd, inclusive, for an active
         * driver edit made on the daily's start date whose validBeginTime is later than the
         * certify timestamp. A null certifyTimestamp throws when such an edit is reached.
         */
        fun hasNewlyAcceptedHistoryEvents(
            rHosAlg: RHosAlg<IDriverHistory>, daily: IDriverDaily
        ): Boolean {
            val hosList = rHosAlg.hosList
            val startOfDay = daily.toStartOfDay()
            val endOfDay = daily.toEndOfDay()

            val beginIndex = findHistoryBegin(hosList, startOfDay)
            val endIndex = findHistoryEnd(hosList, endOfDay)

            for (index in beginIndex..endIndex) {
                val history = hosList[index]
                if (history.isDriverEdit && history.recordStatus == RecordStatus.Active) {
                    val occurredOn = history.eventTime.toRLocalDate()
                    // Only events whose date equals the date of the daily's start count, even if
                    // the daily's range runs into the next date.
                    val sameDay = occurredOn == startOfDay.toRLocalDate()
                    val validBeginTime = history.validBeginTime

                    if (validBeginTime > daily.certifyTimestamp!! && sameDay) return true
                }
            }
            return false
        }

        /**
         * For Canada, the base is 25 days with an oil field service permit and 15 days without.
         * For other countries, it is the cycle's day count plus one, so an 8-day cycle gives 9.
         * The Alberta and British Columbia cycles then override this with 3 and 8. Any other cycle
         * returns the larger of the base and minDays; for example, a base of 9 with minDays 14
         * gives 14.
         */
        fun calcLogDays(daily: IDriverDaily, country: RCountry, minDays: Int = 0): Int {
            val cycleDays =
                if (country == RCountry.Canada) {
                    val drivingRuleUtil = DrivingRuleUtil(daily, RCountry.Canada)
                    if (drivingRuleUtil.isCanOilFieldServicePermit()) 25
                    else 15
                } else {
                    val cycle = daily.getCycle(country)
                    val limits = RDriveLimits.getDriveLimits(daily.cargo, cycle)
                    limits.cycleDays.days + 1
                }
            return when (daily.getCycle(country)) {
                RCycle.Alberta -> 3
                RCycle.BritishColumbia -> 8
                else -> if (cycleDays >= minDays) cycleDays else minDays
            }
        }

        /**
         * The British Columbia check reads the cycle from rHosAlg, not from the daily, and returns
         * a fixed 24. Every other cycle falls through to calcLogDays.
         */
        fun calcUncertifiedLogDays(daily: IDriverDaily, rHosAlg: RHosAlg<IDriverHistory>, country: RCountry, minDays: Int = 0) =
            if (rHosAlg.cycle == RCycle.BritishColumbia) {
                24
            } else {
                calcLogDays(daily, country, minDays)
            }

        /**
         * Returns logDays dailies, newest first, starting with today's HOS date and going back one
         * date per entry. For example, 9 log days give today and the 8 dates before it.
         */
        fun getDailiesInCycle(
            userSession: IUserSession, rHosAlg: RHosAlg<IDriverHistory>, country: RCountry, minDays: Int = 0
        ): List<IDriverDaily> {
            val dailyList = ArrayList<IDriverDaily>()
            val hosDate = rHosAlg.toRLocalDate(RDateTime.now())
            val daily = userSession.driverDailyCache.getDaily(hosDate)
            val logDays = calcLogDays(daily, country, minDays)
            for (i in 0 until logDays) {
                dailyList.add(userSession.driverDailyCache.getDaily(hosDate.minusDays(i)))
            }
            return dailyList
        }
    }
}
