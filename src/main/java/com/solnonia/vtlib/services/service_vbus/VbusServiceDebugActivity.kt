/*
 * A debug screen that shows live vehicle bus values in two tables: one refreshed on every incoming
 * update and one refreshed only when the update yields complete data. onCreate inflates a themed
 * layout, builds the same set of labelled rows in both containers, then subscribes to unverified
 * vbus change events for the life of the activity. Rows are stored in two string-keyed maps, and
 * the map for a container is picked by comparing its id with completeFieldContainer's id, so both
 * containers must be assigned and both row sets generated before any populateRowView call. onStart
 * may send a logged-in user who never started VBUS on to the main drawer activity.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted

import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.UnverifiedVbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtActivity

import java.util.Locale

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusServiceDebugActivity : VtActivity() {

    private lateinit var vbusEvents: VbusEvents

    private lateinit var lastDataReceived: TextView
    private lateinit var lastCompleteDataReceived: TextView
    private lateinit var fieldsContainer: ViewGroup
    private lateinit var completeFieldContainer: ViewGroup
    /**
     * Keys are the fixed strings used in generateRowViews; populateRowView looks rows up by those
     * same strings, and a missing key gives a null row that updateFieldValue ignores.
     */
    private lateinit var lastDataRows: HashMap<String, View>
    private lateinit var completeDataRows: HashMap<String, View>
    /**
     * Pattern shared by every time shown on screen, so values display as hour, minute and second
     * with no date.
     */
    val timeDisplayFormat = "HH:mm:ss"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)

        vbusEvents = appComponent.vbusEvents

        val fontStyle = devicePrefs.getFontStyleResId()
        // The font style goes onto the activity theme, while inflating through the wrapper applies
        // the device theme to the inflated views.
        theme.applyStyle(fontStyle, true)
        val contextThemeWrapper: Context = ContextThemeWrapper(this, devicePrefs.getThemeResId())
        val inflater = LayoutInflater.from(contextThemeWrapper)
        val view = inflater.inflate(R.layout.activity_vbus_service_debug, null)
        setContentView(view)

        val closeButton = view.findViewById<Button>(R.id.standardPositiveBtn)
        lastDataReceived = view.findViewById(R.id.lastDataReceived)
        lastCompleteDataReceived = view.findViewById(R.id.lastCompleteDataReceived)
        fieldsContainer = view.findViewById(R.id.fieldContainer)
        completeFieldContainer = view.findViewById(R.id.completeFieldContainer)

        closeButton.setOnClickListener { finish() }

        // This placeholder is replaced almost at once, because generateRowViews for
        // fieldsContainer assigns a fresh map.
        lastDataRows = HashMap<String, View>()
        // Must run after completeFieldContainer is assigned, since generateRowViews reads its id
        // to decide which map receives the rows; the choice relies on the two containers having
        // different ids.
        generateRowViews(fieldsContainer)
        generateRowViews(completeFieldContainer)

        // Collection runs in lifecycleScope, so it stops when the activity is destroyed;
        // whenStarted makes each UI update wait until the activity is at least started.
        vbusEvents
            .unverifiedVbusChangedEvents
            .onEach { event: UnverifiedVbusChangedEvent ->
                whenStarted {
                    // An event has been received
                    val vbusDataBuilder = event.vbusDataBuilder

                    // Update the last data received timestamp
                    lastDataReceived.text = (RDateTime.now().toString(timeDisplayFormat))

                    // Populate the debug table with builder data
                    populateRowView(fieldsContainer, vbusDataBuilder)

                    // Does the data update make the entire vbusData complete?
                    val potentialVBusData = vbusDataBuilder.build(devicePrefs.getVbusRequiredVars())
                    // A null result means the builder does not yet hold every variable the device
                    // settings require, so the complete table keeps its previous values.
                    if (potentialVBusData != null) {
                        // It does, so update the last complete data received timestamp,
                        lastCompleteDataReceived.text = RDateTime.now().toString(timeDisplayFormat)
                        // And populate the complete table with builder data
                        populateRowView(completeFieldContainer, vbusDataBuilder)
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onStart() {
        super.onStart()
        if (!devicePrefs.isVbusPreviouslyStarted()) { // If the user is logged in but has never enabled VBUS, move to the main activity.
            if (!appState.getAllUserSessions().isEmpty()) {
                // With no user sessions the screen stays open even though VBUS was never started.
                forwardToStartMainActivity()
            }
        }
    }

    private fun forwardToStartMainActivity() {
        val i = Intent(this, MainActivityDrawer::class.java)
        // The activity is started in a new task, and finish removes this screen so back does not
        // return to it.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finish()
    }

    /**
     * Programatically create the table.
     *
     * @param rowContainer The container the rows are added to
     */
    private fun generateRowViews(rowContainer: ViewGroup) {
        // Clearing first means a repeat call replaces the rows instead of appending duplicates.
        rowContainer.removeAllViews()

        // Rows appear in the order the inflateRowView calls run, top to bottom as written, because
        // each call adds its view to the container; the hash map order does not affect the layout.
        val newDataRows =
            hashMapOf<String, View>(
                "VBUS_MANAGER" to inflateRowView(rowContainer, R.string.debug_vbus_manager),
                "VBUS_FIRMWARE_VERSION" to
                    inflateRowView(rowContainer, R.string.debug_vbus_firmware_version),
                "VBUS_VIN" to inflateRowView(rowContainer, R.string.debug_vbus_vin),
                "VBUS_TIMESTAMP" to inflateRowView(rowContainer, R.string.debug_vbus_timestamp),
                "VBUS_ODOMETER_KM" to
                    inflateRowView(rowContainer, R.string.debug_vbus_odometer),
                "VBUS_ODOMETER_KM_TIMESTAMP" to
                    inflateRowView(rowContainer, R.string.debug_vbus_odometer_timestamp),
                "VBUS_ENG_TOTAL_HOURS" to
                    inflateRowView(rowContainer, R.string.debug_vbus_engine_hour),
                "VBUS_ENG_TOTAL_HOURS_TIMESTAMP" to
                    inflateRowView(rowContainer, R.string.debug_vbus_engine_hours_timestamp),
                "VBUS_VEHICLE_SPEED_KPH" to
                    inflateRowView(rowContainer, R.string.debug_vbus_speed_km),
                "VBUS_VEHICLE_SPEED_KPH_TIMESTAMP" to
                    inflateRowView(rowContainer, R.string.debug_vbus_speed_timestamp),
                "VBUS_ENG_RPM" to inflateRowView(rowContainer, R.string.debug_vbus_rpm),
                "VBUS_ENG_RPM_TIMESTAMP" to
                    inflateRowView(rowContainer, R.string.debug_vbus_rpm_timestamp),
                "VBUS_LATITUDE" to inflateRowView(rowContainer, R.string.debug_vbus_latitude),
                "VBUS_LONGITUDE" to inflateRowView(rowContainer, R.string.debug_vbus_longitude),
                "VBUS_GPS_TIMESTAMP" to
                    inflateRowView(rowContainer, R.string.debug_vbus_gps_timestamp),
                "GPS_SOURCE" to inflateRowView(rowContainer, R.string.debug_vbus_gps_source),
            )

        // Stores the new rows in the map that populateRowView will later choose using this same id
        // comparison.
        if (rowContainer.id == completeFieldContainer.id) {
            completeDataRows = newDataRows
        } else {
            lastDataRows = newDataRows
        }
    }

    /**
     * Inflates a new row, sets its name text and adds it to the container.
     *
     * @param containerRow The container the row is added to
     * @param stringId Resource ID for the information you want to put on this row
     * @return The View
     */
    private fun inflateRowView(containerRow: ViewGroup, stringId: Int): View {
        // Passing the container with attachToRoot false gives the row the container's layout
        // params without adding it; the addView below adds it explicitly.
        val childRow: View =
            LayoutInflater.from(this@VbusServiceDebugActivity)
                .inflate(R.layout.field_template, containerRow, false)

        // The cast throws ClassCastException if the root of field_template is not a LinearLayout.
        val v = (childRow as LinearLayout).findViewById<TextView>(R.id.fieldName)
        v.setText(stringId)

        containerRow.addView(childRow)

        return childRow
    }

    fun populateRowView(rowContainer: ViewGroup, vbusData: VbusData.Builder) {
        // Chooses the row map with the same id test generateRowViews used when it stored the rows.
        val rows =
            if (rowContainer.id == completeFieldContainer.id) {
                completeDataRows
            } else {
                lastDataRows
            }

        var value: String?

        // Manager
        value = vbusData.getManagerName()
        updateFieldValue(rowContainer, rows["VBUS_MANAGER"], value)

        // Firmware Version
        value = vbusData.getFirmwareVersion()
        updateFieldValue(rowContainer, rows["VBUS_FIRMWARE_VERSION"], value)

        // VIN
        value = vbusData.getVin()
        updateFieldValue(rowContainer, rows["VBUS_VIN"], value)

        // Last Timestamp
        value = vbusData.getTimestamp()?.toString(timeDisplayFormat)
        updateFieldValue(rowContainer, rows["VBUS_TIMESTAMP"], value)

        // Odometer
        val odometer = vbusData.getOdometerKm()?.let { OdometerUtil.getOdometerKmWithOffset(it, appState.getSelectedVehicle()) }
        value = odometer?.let {
            String.format(Locale.US, "%.1f", it) +
                String.format(Locale.US, " (%.1f mi)", it * HosGlobals.KM_TO_MILES)
        }
        updateFieldValue(rowContainer, rows["VBUS_ODOMETER_KM"], value)

        // Odometer Timestamp
        value =
            if (odometer != null) {
                // The per-field timestamp is preferred, with the builder's general timestamp as
                // fallback; the row is blank when the adjusted odometer is null.
                vbusData.getOdometerKmTimestamp()?.toString(timeDisplayFormat) ?: vbusData.getTimestamp()?.toString(timeDisplayFormat)
            } else {
                null
            }
        updateFieldValue(rowContainer, rows["VBUS_ODOMETER_KM_TIMESTAMP"], value)

        // Engine Hours
        value = vbusData.getEngineHours()?.let { String.format(Locale.US, "%.1f", it) }
        updateFieldValue(rowContainer, rows["VBUS_ENG_TOTAL_HOURS"], value)

        // Engine Hours Timestamp
        value =
            if (vbusData.getEngineHours() != null) {
                // Same rule as the odometer timestamp: blank without engine hours, otherwise the
                // field timestamp, else the general one.
                vbusData.getEngineHoursTimestamp()?.toString(timeDisplayFormat) ?: vbusData.getTimestamp()?.toString(timeDisplayFormat)
            } else {
                null
            }
        updateFieldValue(rowContainer, rows["VBUS_ENG_TOTAL_HOURS_TIMESTAMP"], value)

        // Speed
        val speed = vbusData.getSpeedKph()
        value = speed?.let {
            String.format(Locale.US, "%.1f", it) +
                String.format(Locale.US, " (%.1f mph)", it * HosGlobals.KM_TO_MILES)
        }
        updateFieldValue(rowContainer, rows["VBUS_VEHICLE_SPEED_KPH"], value)

        // Speed Timestamp
        value =
            if (vbusData.getSpeedKph() != null) {
                vbusData.getSpeedKphTimestamp()?.toString(timeDisplayFormat) ?: vbusData.getTimestamp()?.toString(timeDisplayFormat)
            } else {
                null
            }
        updateFieldValue(rowContainer, rows["VBUS_VEHICLE_SPEED_KPH_TIMESTAMP"], value)

        // Engine RPM
        value = vbusData.getEngineRpm()?.let { String.format(Locale.US, "%.0f", it) }
        updateFieldValue(rowContainer, rows["VBUS_ENG_RPM"], value)

        // Engine RPM Timestamp
        value =
            if (vbusData.getEngineRpm() != null) {
                vbusData.getEngineRpmTimestamp()?.toString(timeDisplayFormat) ?: vbusData.getTimestamp()?.toString(timeDisplayFormat)
            } else {
                null
            }
        updateFieldValue(rowContainer, rows["VBUS_ENG_RPM_TIMESTAMP"], value)

        // Latitude
        val eldPos = appState.getEldPos()
        val source = eldPos.gpsSource
        // Two decimals, so 45.678 shows as "45.68".
        value = String.format(Locale.US, "%.2f", eldPos.latitude)
        updateFieldValue(rowContainer, rows["VBUS_LATITUDE"], value)

        // Longitude
        value = String.format(Locale.US, "%.2f", eldPos.longitude)
        updateFieldValue(rowContainer, rows["VBUS_LONGITUDE"], value)

        // Last GPS Timestamp
        value =
            if (eldPos.gpsTimeStamp != null && eldPos.gpsTimeStamp!!.millis != 0L) {
                eldPos.gpsTimeStamp?.toString(timeDisplayFormat)
            } else {
                null
            }
        updateFieldValue(rowContainer, rows["VBUS_GPS_TIMESTAMP"], value)

        // GPS Source
        updateFieldValue(rowContainer, rows["GPS_SOURCE"], source.name)
    }

    /**
     * Sets the value of a row; rows outside the complete table are colored green when a value
     * is present and red when it is missing.
     *
     * @param valueField A Row
     * @param value The value you want to put into the field
     */
    private fun updateFieldValue(rowContainer: ViewGroup, valueField: View?, value: String?) {
        // Both colours are resolved again on every call, once per row on each update.
        val redBackground = ContextCompat.getColor(this, R.color.red300)
        val greenBackground = ContextCompat.getColor(this, R.color.green300)
        // A null value clears the text, so a field that drops out shows empty instead of its stale
        // value.
        valueField?.findViewById<TextView>(R.id.fieldValue)?.setText(value)

        // Only the per-update table is coloured; rows in the complete table keep their default
        // background.
        if (rowContainer.getId() != completeFieldContainer.id && valueField != null) {
            valueField.setBackgroundColor(if (value != null) greenBackground else redBackground)
        }
    }

    /**
     * The override is empty, so lock-screen toggling has no effect on this screen.
     */
    override fun toggleLockScreen(locked: Boolean) {
        // no-op
    }

}
