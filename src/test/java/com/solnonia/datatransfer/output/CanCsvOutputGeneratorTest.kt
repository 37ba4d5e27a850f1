/*
 * Builds Canadian output files and checks their layout line by line. The first test creates events
 * through the app's event factory and waits for the session's HOS list to pick them up. It then
 * assembles a CanDataModel as the data transfer would, and checks the headings, every line check,
 * the file check, and the cycle and zone rows. The second test feeds two hand-made unidentified
 * records directly and checks their distance column. Output is split on carriage returns, so each
 * element is one line of the file.
 */
package com.solnonia.datatransfer.output

import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Canadian ELD output file (CCMTA technical standard), from a logged-in Canadian driver's stored events. */
@RunWith(RobolectricTestRunner::class)
class CanCsvOutputGeneratorTest : HosDriverSession() {

    @Test
    fun canadianFileSectionsAndDataChecks() {
        val c = app.appComponent
        val session = login()
        // The zone is set before any event is created, so the events are made under the
        // south-of-60 zone.
        session.userPrefs.operatingZone = CanSouthZone
        // The current vehicle bus values, which the event factory stamps on each event.
        val vbus = c.vbusEvents.vbusChangedEvents.value.vbusData
        val now = RDateTime.now()
        runBlocking {
            // The events are one hour apart, three, two and one hour before now, so they keep
            // their order inside the window.
            c.eventFactory.createDriverOnDutyEvent(session, vbus, "", now.plusHours(-3))
            c.eventFactory.createCanCycle1Event(session, vbus, now.plusHours(-2))
            c.eventFactory.createOperatingZoneCanSouthEvent(session, vbus, now.plusHours(-1))
        }
        // The driver's HOS list takes new records as the session recalculates.
        idleUntil { session.rHosAlg.hosList.any { it.eventType == CanSouthZone } }
        // The data model as CanDataTransferUtil.buildCanTransferData gathers it (14 log days back, no device).
        val start = now.withTimeAtStartOfDay().minusDays(13)
        // The second filter drops anything the CCMTA filter returns from before the start of the
        // window.
        val history: MutableList<IDriverHistory> =
            session.rHosAlg.hosList.getFilteredHistoryForCcmta(start, now).filter { it.eventTime >= start }.toMutableList()
        val daily = session.driverDailyCache.getDaily(now)
        // The user stored at login under USER_SERVER_ID; !! fails the test if it is missing.
        val user = c.userUtils.getUserByServerId(USER_SERVER_ID)!!
        val model = CanDataModel(
            carrierName = daily.carrier, currentAssetName = "", currentAssetVin = "", currentLogDate = now,
            currentUserFirstName = user.firstName, historyList = history, currentUserLastName = user.lastName,
            cdlJurisdiction = "ON", cdlNumber = "D1234567", userName = session.username, currentUserSuffix = user.suffix,
            eldAuthenticationValue = "AUTH", eldId = "ELD001", eldRegistrationId = "REG1", vehicles = mutableSetOf(),
            exemptDriver = false, comment = "Roadside", cycleDays = "7", spare = null,
            startOfDay = session.userPrefs.startTimeOfDay, baseTimeZone = session.userPrefs.homeTerminalTimeZone,
            trailers = emptyList(), unidentifiedHistoryList = mutableListOf(), users = listOf(user),
            statedHomeTerminalLocation = "1 Main St", mainOfficeLocation = "2 King St", homeTerminalLatitude = null,
            homeTerminalLongitude = null, currentVehicleOdometerValueDelta = null, engineHours = null,
        )
        val lines = CanCsvOutputGenerator(model).outputAsString.split("\r")

        // The FMCSA segments (4.8.2.1) under the Canadian names, then the CCMTA's own event lists, then the file check.
        val headings = listOf("ELD File Header Segment:", "User List:", "CMV List:", "ELD Event List:",
            "ELD Event Annotations or Comments:", "Driver's Certification/Recertification Events:",
            "Malfunctions and Data Diagnostic Events:", "ELD Login/Logout Events:",
            "CMV's Engine Power-Up and Shut Down Events:", "Unidentified Driver Profile Events:",
            "Off-Duty Time Deferral Events:", "Change in Driver's Cycle Events:", "Change in Operating Zone Events:",
            "Additional Hours not recorded Events:", "End of File:")
        // Any line ending in a colon counts as a heading, so the headings must match exactly in
        // order and count.
        assertEquals(headings, lines.filter { it.endsWith(":") })
        // Returns the non-empty lines between a heading and the next line ending in a colon.
        fun section(heading: String) = lines.drop(lines.indexOf(heading) + 1).takeWhile { !it.endsWith(":") }.filter { it.isNotEmpty() }

        // Each line's check is the line data check of its fields' character values (4.4.5.1.2), written in hex.
        val check = DataCheck()
        // Data lines are recognised by a comma; headings and the end-of-file check contain none.
        val dataLines = lines.filter { it.contains(',') }
        for (line in dataLines) {
            val fields = line.split(',')
            // The last field is the check itself, so it is left out of the sum.
            val sum = fields.dropLast(1).sumOf { check.calcDataCheck(it) }
            // The line is the assertion message, so a failure names the bad line; the check is
            // written as two upper-case hex digits.
            assertEquals(line, String.format("%02X", check.calculateLineDataCheck(sum)), fields.last())
        }
        // The header's seven lines; the Canadian header names the home terminal and principal place of business,
        // the cycle (7 days) and the start of the day beside the carrier.
        assertEquals(7, section("ELD File Header Segment:").size)
        // The fourth header line begins with the carrier, home terminal, main office and cycle
        // days, in that order.
        assertEquals(listOf("Acme Haul", "1 Main St", "2 King St", "7"),
            section("ELD File Header Segment:")[3].split(',').take(4))
        // The duty status, the cycle change to cycle 1 (7 days) and the zone change (south of 60, code 1 written twice).
        assertEquals(1, section("ELD Event List:").size)
        // The field just before the line check holds the cycle days.
        assertEquals("7", section("Change in Driver's Cycle Events:").single().split(',').dropLast(1).last())
        val zone = section("Change in Operating Zone Events:").single().split(',')
        // The fifth field and the one before the line check must be the same zone code.
        assertEquals(zone[4], zone[zone.size - 2])
        // End of file: the file data check of the sum of every line check (4.4.5.1.3).
        val sum = dataLines.sumOf { it.substringAfterLast(',').toInt(16) }
        // The file check is read from the line after End of File: and written as four upper-case
        // hex digits.
        assertEquals(String.format("%04X", check.calculateFileDataCheck(sum)), lines[lines.indexOf("End of File:") + 1])
    }

    @Test
    fun unidentifiedDriverDistanceSincePowerOnIsInKilometres() {
        val c = app.appComponent
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        val now = RDateTime.now()
        // The unidentified driver's records: the engine powered on at 1200 km, on duty at 1361 km (161 km, 100 miles).
        fun record(type: REventType, time: RDateTime, km: Double) = DriverHistory().apply {
            eventType = type; eventTime = time; validBeginTime = time; odometerKm = km
        }
        // Listed newest first: on duty one hour ago at 1361 km, and power-on two hours ago at 1200
        // km.
        val unidentified = mutableListOf<IDriverHistory>(record(OnDuty, now.plusHours(-1), 1361.0), record(PowerOn, now.plusHours(-2), 1200.0))
        val user = c.userUtils.getUserByServerId(USER_SERVER_ID)!!
        val model = CanDataModel(
            carrierName = "Acme Haul", currentAssetName = "", currentAssetVin = "", currentLogDate = now,
            currentUserFirstName = user.firstName, historyList = mutableListOf(), currentUserLastName = user.lastName,
            cdlJurisdiction = "ON", cdlNumber = "D1234567", userName = session.username, currentUserSuffix = user.suffix,
            eldAuthenticationValue = "AUTH", eldId = "ELD001", eldRegistrationId = "REG1", vehicles = mutableSetOf(),
            exemptDriver = false, comment = "Roadside", cycleDays = "7", spare = null,
            startOfDay = session.userPrefs.startTimeOfDay, baseTimeZone = session.userPrefs.homeTerminalTimeZone,
            trailers = emptyList(), unidentifiedHistoryList = unidentified, users = listOf(user),
            statedHomeTerminalLocation = "1 Main St", mainOfficeLocation = "2 King St", homeTerminalLatitude = null,
            homeTerminalLongitude = null, currentVehicleOdometerValueDelta = null, engineHours = null,
        )
        val lines = CanCsvOutputGenerator(model).outputAsString.split("\r")

        // The on-duty row's accumulated vehicle distance (its eighth field) is the kilometres since the power-on.
        val rows = lines.drop(lines.indexOf("Unidentified Driver Profile Events:") + 1).takeWhile { !it.endsWith(":") }.filter { it.isNotEmpty() }
        // The on-duty row shows 1361 - 1200 = 161 km and the power-on row shows 0, in the same
        // order as the list.
        assertEquals(listOf("161", "0"), rows.map { it.split(',')[7] })
    }
}
