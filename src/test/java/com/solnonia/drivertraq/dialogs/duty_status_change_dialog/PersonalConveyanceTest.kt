package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.vbus.datareaders.ACTION_UPDATE_VBUS_SIM_VALUES
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: personal conveyance started from the dashboard's change dialog rides on off duty. */
@RunWith(RobolectricTestRunner::class)
class PersonalConveyanceTest : HosDriverSession() {

    @Test
    fun personalConveyanceStartsFromOffDuty() {
        val session = login()
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.personalConveyanceCv)
        val annotation = dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV)
        // Personal conveyance needs an annotation of at least 4 characters: a shorter one keeps the dialog open.
        annotation.text = "Go"
        dialog.click(R.id.changeStatusSaveBtn)
        assertTrue(dialog.isAdded)
        annotation.text = "To the motel"
        dialog.click(R.id.changeStatusSaveBtn)
        // From off duty no new duty status is needed: the PC event alone, and what follows it is PC.
        idleUntil { session.rHosAlg.lastActiveEvent.eventType == PersonalConveyance }
        assertEquals(PersonalConveyance, session.rHosAlg.lastActiveEvent.eventType)
        assertEquals(OffDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
        assertTrue(session.rHosAlg.lastActiveEvent.isPersonalConveyance)
        assertEquals("To the motel", session.rHosAlg.lastActiveEvent.note)
    }

    /** Moves the looper clock a second a step (the simulator reads once a second) until [done]; 4 minutes at most. */
    private fun waitFor(done: () -> Boolean) {
        repeat(240) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    /** As SetVbusDataDialog sends the simulator's values: the engine running, near Regina, SK. */
    private fun simulate(kph: Double, odometerKm: Double) = LocalBroadcastManager.getInstance(app).sendBroadcast(
        Intent(ACTION_UPDATE_VBUS_SIM_VALUES).putExtra("VBUS_SIM_ENGINE_RPM", 1200.0).putExtra("VBUS_SIM_SPEED_KPH", kph)
            .putExtra("VBUS_SIM_LAT", 50.45).putExtra("VBUS_SIM_LONG", -104.6).putExtra("VBUS_SIM_ODO_KM", odometerKm)
    )

    /** In Canada, 90 km driven on PC by the ELD device's odometer: over the 75 km a day, the app clears PC and tells the driver. */
    @Test
    fun canadianPersonalConveyanceOverTheLimitIsCleared() {
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        val component = app.appComponent
        val vehicle = selectNewVehicle().apply { eldDevice = VbusDevice.SIMULATOR }
        component.equipmentUtil.updateEquipment(vehicle)
        // VtService's PC core checks the distance every 3 minutes; the vehicle bus reads the simulator.
        val vt = Robolectric.buildService(VtService::class.java).create()
        val vbus = Robolectric.buildService(VbusService::class.java, Intent().putExtra(VbusService.EXTRA_VEHICLE_ASSET_ID, vehicle.id)).create().startCommand(0, 1)
        waitFor { component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        simulate(0.0, 1000.0)
        waitFor { component.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1000.0 }
        val dialog = clickForDialog<DutyStatusChangeDialog>(openDashboard(), R.id.dutyStatusLL, "DutyStatusChangeDialog")
        dialog.click(R.id.personalConveyanceCv)
        dialog.requireDialog().findViewById<TextView>(R.id.annotationOneATV).text = "To the motel"
        dialog.click(R.id.changeStatusSaveBtn)
        idleUntil { session.rHosAlg.lastActiveEvent.eventType == PersonalConveyance }

        simulate(100.0, 1090.0)
        var limitShown = false
        waitFor {
            limitShown = limitShown || generateSequence { shadowOf(app).nextStartedActivity }
                .any { it.component?.className == PersonalConveyanceLimitActivityDialog::class.java.name }
            limitShown && session.rHosAlg.hosList.any { it.eventType == ClearPC }
        }
        vbus.destroy()
        vt.destroy()
        assertTrue(limitShown)
        val events = session.rHosAlg.hosList
        assertTrue(events.indexOfFirst { it.eventType == PersonalConveyance } in 0 until events.indexOfFirst { it.eventType == ClearPC })
    }
}
