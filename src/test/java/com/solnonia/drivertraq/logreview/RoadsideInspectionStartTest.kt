package com.solnonia.drivertraq.logreview

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.LocaleActivityLifecycleCallbacks
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The roadside inspection start screen, then the inspection's log display; the Canadian display's tables
 * list each of the day's events once under their heading rows, again when the display is refreshed.
 */
@RunWith(RobolectricTestRunner::class)
class RoadsideInspectionStartTest : HosDriverSession() {
    @Test
    fun usaDriverStartsInspection() {
        login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        // USA zone, no vehicle selected: ELD mode, so the data transfer section shows and the unidentified inspection doesn't.
        assertEquals(View.VISIBLE, start.findViewById<View>(R.id.dataTransferWrapper).visibility)
        assertEquals(View.GONE, start.findViewById<View>(R.id.startUnidentifiedInspectionBtn).visibility)
        start.findViewById<View>(R.id.startInspectionBtn).performClick()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(RoadsideInspectionActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(RoadsideInspectionActivity::class.java, next).setup()
    }

    @Test
    fun canadianTablesListEachEventOnce() {
        // A home terminal in Regina and a day that starts on the hour two to three hours ago: the day's events below are past.
        homeTerminalInReginaDayFromTwoHoursAgo()
        val session = login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        session.userPrefs.operatingZone = CanSouthZone
        val dayStart = session.driverDailyCache.getDaily(session.rHosAlg.toRLocalDate(RDateTime.now())).toStartOfDay()
        // Four duty statuses, then a cycle and a zone change.
        addManualEvent(session, OffDuty, dayStart, "Regina, SK")
        addManualEvent(session, OnDuty, dayStart.plusMinutes(15), "Regina, SK")
        addManualEvent(session, Sleeper, dayStart.plusMinutes(30), "Regina, SK")
        addManualEvent(session, OnDuty, dayStart.plusMinutes(45), "Regina, SK")
        val c = app.appComponent
        runBlocking {
            c.eventFactory.createCanCycle1Event(session, c.vbusEvents.vbusChangedEvents.value.vbusData, dayStart.plusMinutes(50))
            c.eventFactory.createOperatingZoneCanSouthEvent(session, c.vbusEvents.vbusChangedEvents.value.vbusData, dayStart.plusMinutes(55))
        }
        idleUntil { session.rHosAlg.hosList.any { it.eventType == CanSouthZone } }

        val display = Robolectric.buildActivity(RoadsideInspectionActivity::class.java).setup()
        fun table(id: Int) = display.get().findViewById<TableLayout>(id)
        fun rows(id: Int) = table(id).let { t -> (0 until t.childCount).map { t.getChildAt(it) } }
        fun eventTypes(id: Int) = rows(id).filter { it.tag is CanHistoryRowHolder }.map { it.findViewById<TextView>(R.id.lrLogEventType).text.toString() }
        idleUntil { eventTypes(R.id.statusChangesTl).size >= 4 }
        val tables = listOf(R.id.statusChangesTl, R.id.authenticationCertificationAndDiagnosticsTl, R.id.cycleOperatingZoneDeferralTl,
            R.id.commentRemarkAnnotationTl, R.id.powerEventTl, R.id.additionalHoursTl)
        val first = tables.associateWith { eventTypes(it) }

        // The driver leaves the display and comes back to it: it is refreshed, and each table lists the same rows.
        display.pause().resume()
        idleUntil { true }
        for (id in tables) {
            // Each table starts with its three heading rows, then one row an event.
            assertEquals(3, rows(id).takeWhile { it.tag !is CanHistoryRowHolder }.size)
            assertEquals(first[id], eventTypes(id))
        }
        assertEquals(display.get().getString(R.string.log_roadside_status_changes), (rows(R.id.statusChangesTl)[0] as TextView).text.toString())
        assertEquals(listOf(OffDuty, OnDuty, Sleeper, OnDuty).map { display.get().getString(it.label) }, eventTypes(R.id.statusChangesTl))
        assertEquals(2, eventTypes(R.id.cycleOperatingZoneDeferralTl).size)
        // A status row shows only its table's columns (no second time, other info, user, note or edit time), the date on the first row only.
        val statusRows = rows(R.id.statusChangesTl).filter { it.tag is CanHistoryRowHolder }
        val unused = listOf(R.id.lrLogTime2, R.id.lrLogAdditionalInfo, R.id.lrUsername, R.id.lrLogNote, R.id.lrEditDate, R.id.lrEditTime)
        assertTrue(statusRows.none { row -> unused.any { row.findViewById<View>(it).isShown } })
        assertEquals(listOf(true, false, false, false), statusRows.map { it.findViewById<View>(R.id.lrLogDate).isShown })
    }

    @Test
    fun todaysDistanceCountsTheLiveOdometerForTheCurrentVehicleOnly() {
        // Today: Truck 1 from 1,000 to 1,100 km, then Truck 2, the current one, from 50,000 to
        // 50,200 km; its ELD now reads 50,250 km.
        val truck2 = Asset().apply { id = 2; name = "Truck 2" }
        val daily = DriverDaily.Builder().vehicle(truck2).build()
        val vehicles = DataTransferVehicleFormatter(listOf(DataTransferVehicle(1, "Truck 1", "VIN1"), DataTransferVehicle(2, "Truck 2", "VIN2")))
        val odometers = listOf(OdometerUtil.VehicleWithStartEndOdometer(1, 1000.0, 1100.0), OdometerUtil.VehicleWithStartEndOdometer(2, 50000.0, 50200.0))
        val live = VbusData.Builder().apply { speedKph = 0.0; engineRpm = 0.0; odometerKm = 50250.0 }.build(EnumSet.noneOf(VbusRequiredVars::class.java))!!
        // Truck 1 keeps its own 100 km (62.14 mi); Truck 2 has driven 250 km (155.34 mi).
        assertEquals("1) 62.14 mi\n2) 155.34 mi",
            vehicles.getFormattedDistancePerVehicle(odometers, emptyList(), daily, MutableStateFlow(VbusChangedEvent(live)), RCountry.USA))
    }

    @Test
    fun languageChosenOnTheRoadsideScreen() {
        login()
        val prefs = app.appComponent.devicePrefs
        // Each creation of the roadside screen; one recreated without end fails here rather than running on.
        var created = 0
        app.registerActivityLifecycleCallbacks(LocaleActivityLifecycleCallbacks {
            if (it is RoadsideInspectionStartActivity && ++created > 5) throw AssertionError("the roadside screen was created $created times")
        })
        fun choose(language: VtLanguage, shown: String): RoadsideInspectionStartActivity {
            created = 0
            val screen = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup()
            screen.get().findViewById<Spinner>(R.id.langSpinner).setSelection(VtLanguage.getAvailableLanguages(app).indexOf(language))
            assertTrue(idleUntil { created == 2 })
            idleUntil { true }
            assertEquals(2, created)
            assertEquals(shown, screen.get().findViewById<Button>(R.id.startInspectionBtn).text.toString())
            assertEquals(language, screen.get().findViewById<Spinner>(R.id.langSpinner).selectedItem)
            return screen.get()
        }

        // Français chosen in the list, as the driver opens the screen: it is recreated once, in French, and stays.
        choose(VtLanguage.CANADA_FRENCH, "Commencer l'inspection")

        // In roadside inspection mode (a device setting; no screen sets it) the list sets the roadside screen's
        // language alone: out of the mode, the app is in its own language again.
        prefs.setRoadsideInspectionMode(true)
        choose(VtLanguage.MEXICO_SPANISH, "Iniciar inspección")
        assertEquals(VtLanguage.MEXICO_SPANISH, prefs.getRoadsideScreenVtLanguage())
        prefs.setRoadsideInspectionMode(false)
        assertEquals(VtLanguage.CANADA_FRENCH, VtLocale.instance.language)
        val again = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        assertEquals("Commencer l'inspection", again.findViewById<Button>(R.id.startInspectionBtn).text.toString())
    }
}
