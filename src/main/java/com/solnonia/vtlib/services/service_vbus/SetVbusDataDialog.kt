/*
 * Dialog activity for editing simulated vehicle-bus values. On create it fills the fields from the
 * latest vbus event. On save it sends the edited values as a local broadcast,
 * ACTION_UPDATE_VBUS_SIM_VALUES, for the simulator. The connection switch broadcasts on every
 * toggle, separate from saving. The fields are lateinit and bound in onCreate, so onButtonClick
 * depends on onCreate having run first.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader

@Suppress("SetTextI18n")
class SetVbusDataDialog : VtDialogActivity() {
    /**
     * Checked means the simulated connection is lost. It starts as the inverse of
     * SimulatorDataReader.isEnabled. Each toggle is broadcast at once with VBUS_SIM_CONNECTION, so
     * it takes effect even if the dialog is then cancelled.
     */
    private lateinit var loseConnectionSwitch: SwitchCompat
    private lateinit var engineRpmEt: EditText
    private lateinit var ignitionSwitch: SwitchCompat
    private lateinit var latitudeEt: EditText
    private lateinit var longitudeEt: EditText
    private lateinit var odoKmEt: EditText
    private lateinit var throttleEt: EditText
    private lateinit var tripOdoEt: EditText
    private lateinit var speedEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = dialogActivityLayoutInflater.inflate(R.layout.set_vbus_data_dialog, null)
        // This is a one-time snapshot; later values from vbusChangedEvents do not refresh the
        // fields while the dialog is open.
        val vbusData: VbusData = vbusChangedEvents.value.vbusData

        // Get views
        loseConnectionSwitch = view.findViewById<SwitchCompat>(R.id.loseConnectionSwitch)
        engineRpmEt = view.findViewById<EditText>(R.id.engineRpmEt)
        ignitionSwitch = view.findViewById<SwitchCompat>(R.id.ignitionSwitch)
        latitudeEt = view.findViewById<EditText>(R.id.latitudeEt)
        longitudeEt = view.findViewById<EditText>(R.id.longitudeEt)
        odoKmEt = view.findViewById<EditText>(R.id.odoKmEt)
        throttleEt = view.findViewById<EditText>(R.id.throttleEt)
        tripOdoEt = view.findViewById<EditText>(R.id.tripOdoEt)
        speedEt = view.findViewById<EditText>(R.id.speedEt)

        // Populate views with last values
        loseConnectionSwitch.isChecked = !SimulatorDataReader.isEnabled
        engineRpmEt.setText("${vbusData.engineRpm}")
        // Null values are shown as fixed defaults instead of "null": ignition on, 1000.0 for
        // latitude and longitude, and 50.0 for throttle.
        ignitionSwitch.isChecked = vbusData.ignition ?: true
        latitudeEt.setText("${vbusData.latitude ?: 1000.0}")
        longitudeEt.setText("${vbusData.longitude ?: 1000.0}")
        odoKmEt.setText("${vbusData.odometerKm}")
        throttleEt.setText("${vbusData.throttle ?: 50.0}")
        speedEt.setText("${vbusData.speedKph}")

        // When the position's GPS source is the mobile device, latitude and longitude are still
        // shown but cannot be edited.
        if (appState.eldPos.gpsSource == GpsSource.MOBILE_DEVICE) {
            latitudeEt.isEnabled = false
            longitudeEt.isEnabled = false
        }

        // Attach listeners
        loseConnectionSwitch.setOnCheckedChangeListener { _, isChecked ->
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                    .putExtra("VBUS_SIM_CONNECTION", true)
                    .putExtra("VBUS_SIM_LOSE_CONNECTION", isChecked)
            )
        }

        // Save and Cancel presses are delivered to onButtonClick below.
        setCustomView(view)
        setDialogTitle("Set Vbus Data")
        setPositiveButton(appContext.getString(R.string.save), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    /**
     * The base handling runs first. Only the positive button sends values; the negative button
     * broadcasts nothing.
     */
    override fun onButtonClick(v: View, which: DialogActivityButton) {
        super.onButtonClick(v, which)

        if (which == DialogActivityButton.POSITIVE) {
            // Send the values back to the simulator
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                    .putExtra("VBUS_SIM_ENGINE_RPM", engineRpmEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_IGNITION", ignitionSwitch.isChecked)
                    .putExtra("VBUS_SIM_LAT", latitudeEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_LONG", longitudeEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_ODO_KM", odoKmEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_THROTTLE", throttleEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_TRIP_ODO_KM", tripOdoEt.text.toString().toDoubleOrNull())
                    .putExtra("VBUS_SIM_SPEED_KPH", speedEt.text.toString().toDoubleOrNull())
            )
        }
    }
}
