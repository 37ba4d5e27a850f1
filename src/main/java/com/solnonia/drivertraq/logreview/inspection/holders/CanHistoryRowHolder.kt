/*
 * Binds one driver history event to the text columns of a log-review row, as a base for inspection
 * screens. The constructor looks up every column view once. A subclass then passes its chosen
 * columns to showNeededFields to make them visible, and to populate, which sends each view to its
 * own fill method. Event and edit times are moved forward to no earlier than the daily's start of
 * day. The cmvs set belongs to the caller and can be shared across rows, so vehicles found by one
 * row are reused by later ones.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.maxOf
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.min

/**
 * History row holder for inspection mode can screens.
 */
abstract class CanHistoryRowHolder(
    protected val appContext: Context,
    row: View,
    protected val history: IDriverHistory,
    private val cmvs: MutableSet<IAsset>,
    private val equipmentUtil: EquipmentUtil,
    protected val daily: IDriverDaily
) {

    protected val additionalInfo: TextView = row.findViewById(R.id.lrLogAdditionalInfo)
    protected val dateAndTime: TextView = row.findViewById(R.id.lrLogTime)
    protected val time: TextView = row.findViewById(R.id.lrLogTime2)
    protected val eventType: TextView = row.findViewById(R.id.lrLogEventType)
    protected val username: TextView = row.findViewById(R.id.lrUsername)
    protected val note: TextView = row.findViewById(R.id.lrLogNote)
    protected val location: TextView = row.findViewById(R.id.lrLogLocation)
    private val logDate: TextView = row.findViewById(R.id.lrLogDate)
    protected val latitude: TextView = row.findViewById(R.id.lrLogLatitude)
    protected val longitude: TextView = row.findViewById(R.id.lrLogLongitude)
    protected val distanceLastValidCoor: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    protected val cmv: TextView = row.findViewById(R.id.lrCmv)
    protected val distance: TextView = row.findViewById(R.id.lrDistance)
    protected val engineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
    protected val odometer: TextView = row.findViewById(R.id.lrLogOdometer)
    protected val recordStatus: TextView = row.findViewById(R.id.lrRecordStatus)
    protected val recordOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
    protected val sequenceNumber: TextView = row.findViewById(R.id.lrSeqNumber)
    protected val editDate: TextView = row.findViewById(R.id.lrEditDate)
    protected val editTime: TextView = row.findViewById(R.id.lrEditTime)
    /**
     * Milliseconds per hour, used to turn duration millis into hours; for example 5,400,000 ms
     * divided by this gives 1.5, shown as "1.5".
     */
    protected val millisInHour = 3600000.0
    /**
     * The Locale.US symbols make the decimal separator a period whatever the device locale is.
     */
    protected val oneDecimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
    private val twoDecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    protected val wholeNumberFormat = DecimalFormat("0", DecimalFormatSymbols(Locale.US))

    /**
     * This only sets views to VISIBLE and never hides any, so views left out of the list keep the
     * visibility set by the layout.
     */
    protected fun showNeededFields(views: List<TextView>) {
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Each view is checked against the column fields in list order. A view with no branch, such as
     * distance, is skipped here and gets no text.
     */
    protected open fun populate(views: List<TextView>) {
        for (view in views) {
            when (view) {
                additionalInfo -> populateAdditionalInfo()
                dateAndTime -> populateDateAndTime()
                time -> populateTime()
                username -> populateUsername()
                note -> populateNote()
                eventType -> populateEventType()
                location -> populateLocation()
                latitude -> populateLatitude()
                longitude -> populateLongitude()
                distanceLastValidCoor -> populateDistanceSinceLastValidCoordinate()
                cmv -> populateCmv()
                engineHours -> populateEngineHours()
                odometer -> populateOdometer()
                recordStatus -> populateRecordStatus()
                recordOrigin -> populateRecordOrigin()
                sequenceNumber -> populateSequenceNumber()
                editDate -> populateEditDate()
                editTime -> populateEditTime()
            }
        }
    }

    /**
     * Remark events show their note unchanged, while other events show a description made from the
     * event type and the note.
     */
    open fun populateAdditionalInfo() {
        additionalInfo.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    /**
     * The date shown is the later of the event time and the daily's start of day. An event that
     * began on the previous day therefore shows the daily's own date, in MM-dd-yy form.
     */
    open fun populateRowDate() {
        logDate.text = maxOf(history.eventTime, daily.toStartOfDay()).toString("MM-dd-yy")
        logDate.visibility = View.VISIBLE
    }

    open fun populateDateAndTime() {
        dateAndTime.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily.toStartOfDay()), true)
    }

    /**
     * This fills the second time column with the same clamped value as populateDateAndTime.
     */
    private fun populateTime() {
        time.text = DateTimeUtil.formatHhMmSs(maxOf(history.eventTime, daily.toStartOfDay()), true)
    }

    open fun populateUsername() {
        username.text = history.username
    }

    open fun populateNote() {
        note.text = if (history.eventType.isRemark) {
            history.note
        } else {
            history.eventType.getDescription(appContext, history.note)
        }
    }

    open fun populateEventType() {
        eventType.setText(appContext.getString(history.eventType.getLabel()))
    }

    private fun populateLocation() {
        location.text = history.location
    }

    private fun populateLatitude() {
        latitude.text = HosDataFormatter.formatLatLonValue(history.latitude)
    }

    private fun populateLongitude() {
        longitude.text = HosDataFormatter.formatLatLonValue(history.longitude)
    }

    /**
     * The distance is capped at 9 and rounded to a whole number, so 12.4 km shows "9" and 3.6 km
     * shows "4".
     */
    private fun populateDistanceSinceLastValidCoordinate() {
        distanceLastValidCoor.text = wholeNumberFormat.format(min(history.distanceLastGpsKm, 9.0))
    }

    // Looks the vehicle up in the known set first, then in the equipment store, caching what it finds.
    private fun populateCmv() {
        // If the id is in neither place, the column shows an empty name and nothing is added to
        // the set.
        val asset = cmvs.firstOrNull { it.id == history.vehicleAssetId } ?: equipmentUtil.getEquipmentById(history.vehicleAssetId)?.also { cmvs.add(it) }
        cmv.text = asset?.name.orEmpty()
    }

    /**
     * A zero duration shows as blank rather than "0.0". Otherwise millis are turned into hours, so
     * 9,000,000 ms shows "2.5".
     */
    open fun populateEngineHours() {
        engineHours.text = if (history.engineHours == RDuration.ZERO) "" else oneDecimalFormat.format(history.engineHours.millis / millisInHour)
    }

    /**
     * An odometer reading of exactly 0.0 shows blank. Other readings are rounded to whole
     * kilometres.
     */
    open fun populateOdometer() {
        odometer.text = if (history.odometerKm == 0.0) "" else wholeNumberFormat.format(history.odometerKm)
    }

    /**
     * The numeric code is shown, not a label.
     */
    private fun populateRecordStatus() {
        recordStatus.text = history.recordStatus.code.toString()
    }

    private fun populateRecordOrigin() {
        recordOrigin.text = history.recordOrigin.code.toString()
    }

    private fun populateSequenceNumber() {
        sequenceNumber.text = HosDataFormatter.formatSequenceIdNumber(history.eventSequenceIdentifier)
    }

    /**
     * When modifiedAt is null, the text is not touched and keeps whatever the view already held.
     * The same applies to the edit time.
     */
    open fun populateEditDate() {
        history.modifiedAt?.let {
            val date = it.toString("MM-dd-yy")
            editDate.text = date
        }
    }

    open fun populateEditTime() {
        history.modifiedAt?.let {
            val date = DateTimeUtil.formatHhMmSs(it, true)
            editTime.text = date
        }
    }

}
