/*
 * Decides whether the driver still owes a pre-trip vehicle inspection for the selected vehicle and
 * the attached trailers, and records a "not performed" remark when they do. The check runs as a
 * coroutine in the application scope. It looks back over the interval since the last shift reset,
 * or since the start of the day. It searches the driver's HOS history for completion remarks,
 * earlier not-performed remarks and inspection records. The last remark it creates is kept so that
 * repeated runs in the same interval don't create it twice, and an optional warning dialog is
 * raised on the main dispatcher.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findTheLastShiftReset
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VbusProcessingDvirHelper(
    val acctPropUtil: AccountPropertyUtil,
    val appContext: Context,
    private val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory,
) {
    /**
     * Holds the running check; while it is active, new calls are dropped, not queued, so at most
     * one check runs at a time.
     */
    private var checkPreTripDvirJob: Job? = null

    /**
     * Set only when this helper creates a remark. It is compared by time and exact text to
     * suppress a duplicate remark before the history shows it.
     */
    internal var lastCreatedRemark: IDriverHistory? = null

    fun checkPreTripDvirPerformed(
        userSession: IUserSession,
        rHosAlg: RHosAlg<IDriverHistory>,
        dvirUtil: DvirUtil,
        vbusData: VbusData,
        instant: RDateTime = RDateTime.now(),
    ) {
        // A call made while the previous check is still running returns at once and does nothing.
        if (checkPreTripDvirJob?.isActive == true) return
        checkPreTripDvirJob = applicationScope.launch {
            val daily = userSession.driverDailyCache.getDaily(instant)
            val needsToDoPreTripFor = mutableListOf<IAsset>()
            val userPrefs = userSession.userPrefs

            // Runs from the start of the daily's day up to the check instant, and is used when no
            // shift reset is found.
            val dayInterval =
                RInterval(daily.toStartOfDay(), instant)

            // Look back to the last shift reset, or to the start of the day if there is none
            val shiftReset = rHosAlg.hosList.findTheLastShiftReset(instant)
            val resetInterval = shiftReset?.let {
                // The reset event's own shiftResetTs is preferred, and its eventTime is the
                // fallback.
                if (it.driverCalc.shiftResetTs != null) {
                    RInterval(
                        it.driverCalc.shiftResetTs!!,
                        instant,
                    )
                } else {
                    RInterval(it.eventTime, instant)
                }
            } ?: dayInterval

            val notPreformedNotes = mutableListOf<IAsset>()

            (daily.trailersAttached + applicationState.selectedVehicle)
                .filterNotNull().forEach {
                    val hasUnderstandingPreTripDvirRemark =
                        hasPreTripDvirCompletionRemark(
                            resetInterval.start,
                            resetInterval.end,
                            it.name,
                            appContext,
                            rHosAlg
                        )
                    val hasNotPreformedPreTripDvirRemark =
                        hasPreTripDvirNotPerformedRemark(
                            resetInterval.start,
                            resetInterval.end,
                            it,
                            rHosAlg
                        )
                    // A completion remark always counts as performed. Otherwise, an existing
                    // not-performed remark forces "not performed" even if an inspection record
                    // exists. Only without either remark is the inspection record consulted.
                    val performedPreTripDvir =
                        hasUnderstandingPreTripDvirRemark || (!hasNotPreformedPreTripDvirRemark &&
                        dvirUtil.didPerformedDvirForInspectionType(
                            it.id,
                            userPrefs.userServerId,
                            resetInterval,
                            InspectionType.PRE_TRIP
                        ))
                    if (!performedPreTripDvir) needsToDoPreTripFor.add(it)
                    // Assets that already have a not-performed remark stay in needsToDoPreTripFor
                    // but are left out of the new note. For example, trailer T1 already noted and
                    // vehicle V1 with nothing gives needs = [T1, V1] and notes = [V1].
                    if (!performedPreTripDvir && !hasNotPreformedPreTripDvirRemark) notPreformedNotes.add(it)
                }

            val notePrefix = "Pre-trip DVIR not performed for "
            // Builds the note as the prefix followed by "<assetType.name> <name>" entries joined
            // by commas with no space, for example "Pre-trip DVIR not performed for A V1,B T1".
            val note = notPreformedNotes.joinToString(
                prefix = notePrefix,
                separator = ",",
                transform = { equipment -> equipment.assetType.name + " " + equipment.name }
            )
            // The same list without the prefix, so it can be matched as a substring of any earlier
            // remark's text.
            val matchingNote = notPreformedNotes.joinToString(
                separator = ",",
                transform = { equipment -> equipment.assetType.name + " " + equipment.name }
            )
            var placedPreTripReminder = false
            // A remark is created only if some asset needs one, if this helper did not already
            // create this exact note in the interval, and if no active history entry already
            // contains the same asset list.
            if (notPreformedNotes.isNotEmpty() &&
                !isRemarkCreatedPreviously(lastCreatedRemark, resetInterval, note) &&
                !preTripNoteMatchesRemark(resetInterval.start, resetInterval.end, matchingNote, rHosAlg)
            ) {
                lastCreatedRemark =
                    eventFactory.createPreTripDvirNotPerformedRemarkEvent(
                        userSession, vbusData, note, instant
                    )
                placedPreTripReminder = true
            }
            // The dialog appears only in the same run that created a remark, and only when the
            // account property enables the reminder warning.
            if (needsToDoPreTripFor.isNotEmpty() &&
                placedPreTripReminder &&
                acctPropUtil.getDvirPreTripReminderDialogWarning()) {
                // The dialog is started from the main dispatcher while the check itself continues
                // in the application scope's context.
                withContext(dispatcherProvider.main) {
                    activityInitializerFactory.create(userSession).sendPreTripDvirWarn()
                }
            }
        }
    }

    /**
     * Formats the localized completion-note resource with the pre-trip label and the asset name.
     * It then looks for an active Remark or DvirCompleted entry in the interval whose note
     * contains that text, so the match depends on the device locale.
     */
    internal fun hasPreTripDvirCompletionRemark(
        start: RDateTime,
        end: RDateTime,
        assetName: String,
        ctx: Context,
        alg: RHosAlg<IDriverHistory>
    ): Boolean {
        val remarkText = String.format(
            ctx.getString(R.string.dvir_completion_note),
            InspectionType.PRE_TRIP.getLabel(ctx),
            assetName
        )
        return alg.hosList
            .getFilteredHistoryForDriver(
                start,
                end,
                skipFilter = true
            )
            .any {
                (it.eventType == Remark || it.eventType == DvirCompleted) &&
                    it.recordStatus == RecordStatus.Active &&
                    it.note.contains(remarkText)
            }
    }

    /**
     * Matches an active Remark or PreTripDvirNotPerformed entry whose note starts with the fixed
     * prefix and contains "<assetType.name> <name>" anywhere in it, so one combined note covers
     * each asset it lists.
     */
    internal fun hasPreTripDvirNotPerformedRemark(
        start: RDateTime,
        end: RDateTime,
        asset: IAsset,
        alg: RHosAlg<IDriverHistory>
    ): Boolean {
        val preTripStart = "Pre-trip DVIR not performed for "
        val preTripMatchingString = asset.assetType.name + " " + asset.name
        return alg.hosList
            .getFilteredHistoryForDriver(
                start,
                end,
                skipFilter = true
            )
            .any {
                (it.eventType == Remark || it.eventType == PreTripDvirNotPerformed) &&
                    it.recordStatus == RecordStatus.Active &&
                    it.note.startsWith(preTripStart) && it.note.contains(preTripMatchingString)
            }
    }

    /**
     * The whole comma-joined list must occur as one substring. A remark listing a different set or
     * order of assets does not match.
     */
    internal fun preTripNoteMatchesRemark(
        start: RDateTime,
        end: RDateTime,
        note: String,
        alg: RHosAlg<IDriverHistory>
    ): Boolean {
        return alg.hosList
            .getFilteredHistoryForDriver(
                start,
                end,
                skipFilter = true
            )
            .any {
                (it.eventType == Remark || it.eventType == PreTripDvirNotPerformed) &&
                    it.recordStatus == RecordStatus.Active &&
                    it.note.contains(note)
            }
    }

    /**
     * Returns false for null. Otherwise it returns true only when the remark's event time lies
     * inside the interval and its note equals the given text exactly.
     */
    internal fun isRemarkCreatedPreviously(
        remark: IDriverHistory?,
        interval: RInterval,
        note: String
    ) = when(remark) {
            null -> false
            else -> when {
                interval.contains(remark.eventTime) && note.contentEquals(remark.note) -> true
                else -> false
            }
        }

}
