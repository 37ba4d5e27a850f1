/*
 * Backs the dialog in which a driver creates or edits a duty-status record in the hours-of-service
 * log, or makes an existing record inactive or active again. A caller first sets `history` and
 * calls `init` to choose the log date, the change type and the dialog. `createOrUpdateHistory`
 * then copies the form values into fields and hands off to `createNewEvent` or
 * `modifyExistingEvent`, which read those fields instead of taking parameters. New records are
 * built by event-factory calls launched on `applicationScope`, while edits go through a
 * `DriverHistory.Builder` copy and are saved through `eldEventActions`. After either save, an
 * agricultural-operations status may be closed out, depending on the new type or on the status in
 * force just before the chosen time.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevDutyStatusType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * The current value of `vbusChangedEvents` supplies the vehicle bus data stamped on every event
 * created here. `userSession` and `applicationScope` go to the base class, which exposes them with
 * `rHosAlg` and `userPrefs`.
 */
class HistoryChangeDialogViewModel(
    private val context: Context,
    private val eldEventActions: EldEventActions,
    private val eventFactory: EventFactory,
    val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val acctPropUtils: AccountPropertyUtil,
    val equipmentUtil: EquipmentUtil,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: IUserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    /**
     * Read by `createOrUpdateHistory` to choose between building a new record and rewriting
     * `history`.
     */
    enum class ChangeType {
        CREATE_NEW_EVENT,
        MODIFY_EXISTING_EVENT
    }

    /**
     * Must be assigned before `isDriverEditingEnabled`, `modifyExistingEvent`,
     * `deActivateExistingEvent` or `reActivateExistingEvent` runs. `isDrivingEventValid` reads it
     * only when the change type is `MODIFY_EXISTING_EVENT`.
     */
    lateinit var history: IDriverHistory
    lateinit var changeType: ChangeType
    /**
     * Starts as today's log and is replaced by the daily for the date given to `init`.
     */
    var daily: IDriverDaily
        private set
    private lateinit var historyChangeDialog: HistoryChangeDialog

    /**
     * Like `driveDistance`, this is written only by `createOrUpdateHistory`, so it stays 0.0 until
     * the first save.
     */
    var odometerKm = 0.0
        private set

    var driveDistance = 0.0
        private set

    var odometerUnit = userPrefs.odometerUnits
        private set

    /**
     * Read on every modify, but on create only when `driverEdited` is true, so a create without a
     * driver edit never touches it.
     */
    private lateinit var selectedReason: EditReason
    private var editDate: RLocalDate
    private var latitude = 0.0
    private var longitude = 0.0
    private var location = ""
    private var note = ""
    private var note2: List<String> = emptyList()

    /**
     * Starts from the current duty-status event's flag and can be changed through `setYardMoves`.
     * In `createNewEvent` it is paired with `ymCheck` to decide between clearing and starting yard
     * moves.
     */
    private var isYardMoves: Boolean

    private var isPersonalConveyance: Boolean
    /**
     * Both checks are overwritten on each save by the dialog's checkbox values.
     */
    private var ymCheck: Boolean = false
    private var pcCheck: Boolean = false

    /**
     * Defaults to today, converted through `rHosAlg`, so the object has a daily and a date even
     * before `init` is called.
     */
    init {
        editDate = rHosAlg.toRLocalDate(RDateTime.now())
        daily = userSession.driverDailyCache.getDaily(editDate)
        isYardMoves = rHosAlg.currentDutyStatusEvent.isYardMoves
        isPersonalConveyance = rHosAlg.currentDutyStatusEvent.isPersonalConveyance
    }

    fun setYardMoves(isYardMoves: Boolean) {
        this.isYardMoves = isYardMoves
    }

    fun setPersonalConveyance(isPersonalConveyance: Boolean) {
        this.isPersonalConveyance = isPersonalConveyance
    }

    /**
     * Automatically recorded driving can be edited only when internal debug mode and the
     * edit-driving-time preference are both on. Any other record needs both the user preference
     * and the account property to allow driver editing.
     */
    fun isDriverEditingEnabled(): Boolean {
        return if (history.recordOrigin == RecordOrigin.Auto && (history.eventType == Driving)) {
            devicePrefs.isDebugModeInternal && userPrefs.isEditDrivingTimeEnabled
        } else {
            userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled
        }
    }

    /**
     * Must run before `createOrUpdateHistory` and the activate and deactivate calls, because they
     * use `changeType` and the dialog. It re-reads `daily` for the chosen date.
     */
    fun init(
        histEditDate: RLocalDate,
        histChangeType: ChangeType,
        dialog: HistoryChangeDialog
    ) {
        editDate = histEditDate
        changeType = histChangeType
        daily = userSession.driverDailyCache.getDaily(editDate)
        historyChangeDialog = dialog
    }

    /**
     * The first branch wins even when yard moves is set. For example, on today's log with the
     * current status OffDuty, the default is Sleeper. On any other day with yard moves set, it is
     * OnDuty, and otherwise it is OffDuty.
     */
    fun getDefaultEventType(): REventType {
        return if (daily.isCurrentDay() && rHosAlg.currentDutyStatusEvent.eventType == OffDuty) {
            Sleeper
        } else if (isYardMoves) {
            OnDuty
        } else {
            OffDuty
        }
    }

    /**
     * Clear events are launched first, then the manual event, then start events, each in its own
     * coroutine. This method does not wait for any of them, so it returns before they finish.
     */
    private fun createNewEvent(time: RDateTime, type: REventType, driverEdited: Boolean, odometerSource: OdometerSource) {

        // The check runs against the log as it stands before the new event is added, so the
        // reminder fires when this event would be the day's first.
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            historyChangeDialog.triggerLogCertificationReminder()
        }

        Toast.makeText(
            historyChangeDialog.requireActivity(),
            context.getString(R.string.alert_created_new_event),
            Toast.LENGTH_SHORT
        ).show()


        // Read once so that every event launched below carries the same bus snapshot.
        val vbusData = vbusChangedEvents.value.vbusData

        // A checked box while personal conveyance is already active means ending it at `time`. The
        // last argument is true whenever the new type is not OffDuty.
        if (pcCheck && isPersonalConveyance) {
            applicationScope.launch {
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    time,
                    note,
                    type != OffDuty
                )
            }
        }
        // A checked box while yard moves is active ends it at `time`. The last argument is true
        // whenever the new type is not OnDuty.
        if (ymCheck && isYardMoves) {
            applicationScope.launch {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    vbusData,
                    time,
                    note,
                    type != OnDuty
                )
            }
        }

        // Evaluated before the launch, so a missing reason fails here on the caller's thread, not
        // inside the coroutine.
        val reason = if (driverEdited) selectedReason.reason else ""
        applicationScope.launch {
            eventFactory.createDriverManualEvent(
                userSession,
                vbusData,
                driverEdited,
                type,
                reason,
                latitude,
                longitude,
                location,
                note,
                note2,
                odometerSource,
                time,
                driveDistance,
                odometerKm
            )
        }
        // A checked box while personal conveyance is not active starts it at the same time as the
        // new event.
        if (pcCheck && !isPersonalConveyance) {
            applicationScope.launch {
                eventFactory.createDriverPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    time,
                    location,
                    note
                )
            }
        }
        // A checked box while yard moves is not active starts it at the same time as the new
        // event.
        if (ymCheck && !isYardMoves) {
            applicationScope.launch {
                eventFactory.createDriverYardMovesEvent(
                    userSession,
                    vbusData,
                    time,
                    location,
                    note
                )
            }
        }

        // The duty status in force just before the new time decides whether an agricultural
        // operation must be closed out.
        val prevHistory =
            rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(time)]

        // A new agricultural status is closed out at the next duty status. Otherwise, if the
        // status just before `time` was agricultural, it is closed out at `time`.
        if (type.isAgriculturalOperations()) {
            AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        } else if (prevHistory.eventType.isAgriculturalOperations()) {
            AgriculturalOperationsUtil.clearAgOperationAt(
                userSession,
                time,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        }
    }

    /**
     * Has three outcomes: return with no save and no toast, save only the annotation, or rewrite
     * the whole record as driver-originated.
     */
    private fun modifyExistingEvent(
        time: RDateTime,
        type: REventType,
        driverEdited: Boolean,
        gpsSource: GpsSource,
        odometerSource: OdometerSource
    ) {

        // The state is derived from the coordinates the dialog shows.
        val state = stateBoundariesUtil.getState(latitude, longitude)
        // Odometer and distance are compared after `roundToLong`, so 999.6 and 1000.4 both become
        // 1000 and count as equal, while 1000.4 and 1000.6 become 1000 and 1001. The checks below
        // compare note, reason, time, type, location, odometer and distance.
        val reason = selectedReason.reason
        // Only the note or the edit reason differ; everything else is unchanged
        val isAnnotationOnlyChange = ((history.note != note) || (history.editReason != reason)) &&
                (history.eventTime == time) &&
                (history.eventType == type) &&
                (history.location == location) &&
                (history.odometerKm.roundToLong() == odometerKm.roundToLong()) &&
                (history.driveDistance.roundToLong() == driveDistance.roundToLong())

        // Nothing was changed, so there is nothing to save
        if ((history.note == note) &&
            (history.editReason == reason) &&
            (history.eventTime == time) &&
            (history.eventType == type) &&
            (history.location == location) &&
            (history.odometerKm.roundToLong() == odometerKm.roundToLong()) &&
            (history.driveDistance.roundToLong() == driveDistance.roundToLong())
        ) {
            // The caller still dismisses the dialog after this early return.
            return
        }

        // The builder starts from the existing record, and each edited field is then overwritten.
        // The requester name comes from the daily's driver.
        val builder = DriverHistory.Builder(history)
        builder.changeRequestedByName(daily.driverFullName)
        builder.editReason(reason)
        builder.eventTime(time)
        builder.eventType(type)
        builder.state(state)
        builder.isDriverEdited(driverEdited)
        builder.gpsSource(gpsSource)
        builder.latitude(latitude)
        builder.longitude(longitude)
        builder.location(location)
        builder.note(note)
        builder.note2(note2)
        builder.odometerKm(odometerKm)
        builder.driveDistance(driveDistance)
        builder.odometerSource(odometerSource)

        // The edit time is stamped only when the driver-edited flag was set on the builder.
        if (builder.driverEdited) {
            builder.editTime(RDateTime.now())
        }

        // On this path the builder is not used. Only note, `note2` and reason are passed, and they
        // are applied to the original record.
        if (isAnnotationOnlyChange) {
            eldEventActions.updateHistoryAnnotation(userSession, history, note, note2, reason)

        } else {

            // Any change beyond the annotation marks the record as driver origin and saves the
            // full rebuilt record.
            builder.recordOrigin(RecordOrigin.Driver)
            eldEventActions.updateHistory(userSession, builder.build())

            val prevHistory =
                rHosAlg.hosList[rHosAlg.hosList.getPrevDutyStatusType(time)]

            // When the new type is not agricultural, closing at `time` is skipped if
            // `isRemoveAgriculturalException` is true for the original record.
            if (type.isAgriculturalOperations()) {
                AgriculturalOperationsUtil.clearAgOperationOnNextDutyStatus(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            } else if ((!AgriculturalOperationsUtil.isRemoveAgriculturalException(history)) &&
                prevHistory.eventType.isAgriculturalOperations()
            ) {
                AgriculturalOperationsUtil.clearAgOperationAt(
                    userSession,
                    time,
                    daily,
                    driverDailyUtil,
                    eldEventActions,
                    eventFactory,
                    syncHelper,
                    vbusChangedEvents,
                    applicationScope
                )
            }
        }

        // Shown after both the annotation-only and the full update. It is not shown on the
        // no-change return.
        Toast.makeText(
            historyChangeDialog.requireActivity(),
            context.getString(R.string.alert_modified_exiting_event),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Needs `history` set and `init` called, because the toast uses the dialog's activity.
     */
    fun deActivateExistingEvent() {

        eldEventActions.deActivateHistory(userSession, history)
        Toast.makeText(
            historyChangeDialog.requireActivity(),
            context.getString(R.string.alert_event_made_inactive),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Mirrors `deActivateExistingEvent` and has the same preconditions.
     */
    fun reActivateExistingEvent() {

        eldEventActions.reActivateHistory(userSession, history)
        Toast.makeText(
            historyChangeDialog.requireActivity(),
            context.getString(R.string.alert_event_made_active),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * A background account always passes. Otherwise only an edit to a record earlier than the
     * current duty status passes. For example, with the current status starting at 10:00, editing
     * an 08:00 record is valid, and creating a new one is not.
     */
    fun isDrivingEventValid(): Boolean {
        return userSession.isBackgroundAccount || (changeType == ChangeType.MODIFY_EXISTING_EVENT && history.eventTime < rHosAlg.currentDutyStatusEvent.eventTime)
    }


    /**
     * Fields are set first because both helpers read them instead of parameters. `gpsSource` must
     * be non-null only when modifying. `odometerSource` must be non-null on both paths.
     */
    fun createOrUpdateHistory(
        eventType: REventType,
        driverEdited: Boolean,
        odometerKm: Double,
        driveDistance: Double,
        note: String,
        note2: List<String>,
        selectedReason: EditReason,
        ymCheck: Boolean,
        pcCheck: Boolean,
        timestamp: RDateTime,
        latitude: Double,
        longitude: Double,
        location: String,
        gpsSource: GpsSource? = GpsSource.EITHER_DEVICE,
        odometerSource: OdometerSource? = OdometerSource.Manual
    ) {
        this.driveDistance = driveDistance
        this.odometerKm = odometerKm
        this.note = note
        this.note2 = note2
        this.selectedReason = selectedReason
        this.pcCheck = pcCheck
        this.ymCheck = ymCheck
        this.latitude = latitude
        this.longitude = longitude
        this.location = location


        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            createNewEvent(timestamp, eventType, driverEdited, odometerSource!!)
        } else {
            modifyExistingEvent(timestamp, eventType, driverEdited, gpsSource!!, odometerSource!!)
        }

        // Runs on every path, including a modify that found nothing to change.
        historyChangeDialog.dismiss()
    }

    /**
     * Only reasons marked enabled in the account properties are offered.
     */
    fun getEditReasons(): List<EditReason> {
        return acctPropUtils.getHistoryEditReasons().filter { it.isEnabled }
    }

}
