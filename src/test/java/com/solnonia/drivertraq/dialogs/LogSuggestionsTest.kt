package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Certifying a day with edits proposed for it shows the proposals first; the driver accepts one (a note too
 * short is refused in the open dialog) and the list keeps only the other.
 */
@RunWith(RobolectricTestRunner::class)
class LogSuggestionsTest : HosDriverSession() {
    private fun dialog(log: FragmentActivity, tag: String): DialogFragment {
        idleUntil { (log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog != null }
        return log.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Certifying today's log from the log cards: the cards, and the list of proposals it shows first, laid out. */
    private fun proposalsOnCertifying(): Pair<DriverLogsCardActivity, ListView> {
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.certifyBT).performClick()
        val suggestions = dialog(cards, "ViewHistorySuggestionsDialog").dialog!!.findViewById<ListView>(android.R.id.list)
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        suggestions.layout(0, 0, 1080, 4000)
        return cards to suggestions
    }

    @Test
    fun proposedEditAcceptedBeforeCertifying() {
        val session = login()
        // On-duty statuses the office proposes for one and two minutes ago, as the sync brings them: change requests.
        for (minutes in 1L..2L) {
            val proposed = DriverHistory.Builder()
                .uuid(UUID.randomUUID())
                .eventType(OnDuty)
                .eventTime(RDateTime.now().minus(RDuration.standardMinutes(minutes)))
                .userServerId(session.userServerId)
                .username(session.username)
                .recordOrigin(RecordOrigin.EditRequest)
                .recordStatus(RecordStatus.InactiveChangeRequested)
                .build()
            app.appComponent.eldEventActions.addHistory(session, proposed)
        }
        assertTrue(idleUntil { session.rHosAlg.hosList.count { it.recordStatus == RecordStatus.InactiveChangeRequested } == 2 })

        val (cards, suggestions) = proposalsOnCertifying()
        suggestions.getChildAt(0).findViewById<View>(R.id.listViewAcceptBtn).performClick()

        val accepted = suggestions.adapter.getItemId(0)
        val accept = dialog(cards, "EditSuggestionAccept").dialog as AlertDialog
        // A USA on-duty edit with no original: no Canadian additional hours, unidentified driving, co-driver or original rows.
        val hidden = listOf(
            R.id.workShiftStartTV, R.id.workShiftEndTV, R.id.workShiftDurationTV, R.id.offDutyDurationTV, R.id.onDutyDurationTV,
            R.id.drivingDurationTV, R.id.sleeperDurationTV, R.id.eventEndTimeLL, R.id.eventLocationFromLL, R.id.eventLocationToLL,
            R.id.eventVehicleMilesLL, R.id.eventVinLL, R.id.eventEquipmentIdLL, R.id.eventCoDriverNameLL, R.id.eventHeaderLL,
            R.id.eventFromOriginalTV, R.id.eventTypeOriginalTV,
        )
        assertEquals(emptyList<String>(), hidden.filter { accept.findViewById<View>(it)!!.isShown }.map { cards.resources.getResourceEntryName(it) })
        val note = accept.findViewById<EditText>(R.id.annotationOneATV)!!
        note.setText("ok")
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(accept.isShowing)
        assertEquals(cards.getString(R.string.scd_annotation_error), note.error?.toString())
        note.setText("Forgot the fuel stop")
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil {
            session.rHosAlg.hosList.any { it.eventType == OnDuty && it.recordStatus == RecordStatus.Active && it.note == "Forgot the fuel stop" }
        })
        assertTrue(idleUntil { suggestions.adapter.count == 1 })
        assertNotEquals(accepted, suggestions.adapter.getItemId(0))
    }

    /**
     * Driving of the vehicle [vehicleId] by the unidentified driver from 1000 km three minutes ago (with [onDutyAtKm], the
     * unidentified driver's on-duty at that odometer a minute ago), proposed to the driver: the miles driven that the
     * accept dialog of the proposal shows, opened from the proposals that certifying the day shows.
     */
    private fun unidentifiedDrivingMiles(driver: IUserSession, vehicleId: Long, onDutyAtKm: Double?): String {
        val unidentified = appState.unidentifiedDriverSession!!
        // At a whole millisecond, as stored records and the server's proposals are.
        val start = RDateTime(System.currentTimeMillis() - 180_000L)
        fun event(session: IUserSession, type: REventType, at: RDateTime, km: Double, origin: RecordOrigin, status: RecordStatus) =
            DriverHistory.Builder().uuid(UUID.randomUUID()).eventType(type).eventTime(at).odometerKm(km).vehicleAssetId(vehicleId)
                .userServerId(session.userServerId).username(session.username).recordOrigin(origin).recordStatus(status).build()
        val recorded = mutableListOf(event(unidentified, Driving, start, 1000.0, RecordOrigin.Auto, RecordStatus.Active))
        onDutyAtKm?.let { recorded += event(unidentified, OnDuty, start.plus(RDuration.standardMinutes(2)), it, RecordOrigin.Auto, RecordStatus.Active) }
        recorded.forEach { app.appComponent.eldEventActions.addHistory(unidentified, it) }
        val proposal = event(driver, Driving, start, 1000.0, RecordOrigin.FromUnidentifiedDriver, RecordStatus.InactiveChangeRequested)
        app.appComponent.eldEventActions.addHistory(driver, proposal)
        assertTrue(idleUntil {
            recorded.all { r -> unidentified.rHosAlg.hosList.any { it.uuid == r.uuid } } && driver.rHosAlg.hosList.any { it.uuid == proposal.uuid }
        })

        val (cards, suggestions) = proposalsOnCertifying()
        val row = (0 until suggestions.adapter.count).first { (suggestions.adapter.getItem(it) as IDriverHistory).uuid == proposal.uuid }
        suggestions.getChildAt(row).findViewById<View>(R.id.listViewAcceptBtn).performClick()
        val accept = dialog(cards, "EditSuggestionAccept").dialog as AlertDialog
        assertTrue(accept.findViewById<View>(R.id.eventVehicleMilesLL)!!.isShown)
        return accept.findViewById<TextView>(R.id.eventVehicleMilesTV)!!.text.toString()
    }

    /** Still under way (no status after it): the distance so far, to the vehicle's odometer now, 1050 km (50 km, 31 mi). */
    @Test
    fun unidentifiedDrivingUnderWayShowsTheDistanceSoFar() {
        val driver = login()
        val (service, vehicleId) = connectSimulator()
        simulate(0.0, 0.0, odometerKm = 1050.0)
        advanceUntil { app.appComponent.vbusEvents.vbusChangedEvents.value.vbusData.odometerKm == 1050.0 }
        val miles = unidentifiedDrivingMiles(driver, vehicleId, null)
        service.destroy()
        assertEquals("31", miles)
    }

    /** Ended by the on-duty at 1050 km, on a vehicle whose dashboard reads 500 km over its ECU: 50 km, 31 mi (the offset is no distance). */
    @Test
    fun unidentifiedDrivingOnAVehicleWithAnOdometerOffset() {
        val driver = login()
        val vehicle = selectNewVehicle().apply { odometerOffsetKm = 500.0 }
        app.appComponent.equipmentUtil.updateEquipment(vehicle)
        assertEquals("31", unidentifiedDrivingMiles(driver, vehicle.id, 1050.0))
    }
}
