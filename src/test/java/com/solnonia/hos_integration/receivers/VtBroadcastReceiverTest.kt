package com.solnonia.hos_integration.receivers

import android.content.Intent
import android.net.Uri
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import android.os.Looper
import com.dorderix.hos.mobile_interface.shared.DriverStatusUpdate
import com.dorderix.hos.mobile_interface.shared.getSubscriptionResponse
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.model.impl.Asset
import org.robolectric.Shadows.shadowOf
import com.solnonia.hos_integration.IntegrationTestSupport.broadcastAndAwait
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The broadcast API: a request action sent as another app sends it, answered with <action>_RESULT. */
@RunWith(RobolectricTestRunner::class)
class VtBroadcastReceiverTest : HosDriverSession() {
    companion object {

        private const val ACTION = "com.solnonia.intent.action."
    }

    private fun request(action: String) = Intent(ACTION + action).putExtra("REQUEST_CODE", 7)
        .putExtra("com.solnonia.intent.INTERNAL_COUNTER", 3L)

    @Test
    fun loggedInUsersAnswerWithTheDriverInForegroundAndBackground() {
        login()
        val result = broadcastAndAwait(request("HOS_GET_LOGGED_IN_USERS"))
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals(7, result.getIntExtra("REQUEST_CODE", 0))
        assertEquals(3L, result.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0))
        // The only driver logged in is shown and holds the vehicle.
        assertEquals(
            """[{"userId":"$DRIVER","isForeground":true,"isBackground":true}]""",
            result.getStringExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON")
        )
    }

    @Test
    fun withoutSessionEveryActionAnswersNoAuthenticatedUser() {
        val result = broadcastAndAwait(request("HOS_GET_LOGGED_IN_USERS"))
        assertEquals(ResultCode.HOS_NO_AUTHENTICATED_USER.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals(7, result.getIntExtra("REQUEST_CODE", 0))
    }

    @Test
    fun requestErrorsAnswerWithTheirResultCodes() {
        login()
        // A user id that matches no session.
        val noUser = broadcastAndAwait(request("HOS_GET_LOGGED_IN_USERS").putExtra("HOS_USER_ID", "nobody"))
        assertEquals(ResultCode.HOS_ERROR_NO_USER_FOUND.code, noUser.getIntExtra("RESULT_CODE", 0))

        // Distance units: none sent is cancelled; a name that is no OdometerUnits is a handler failure.
        val units = request("HOS_CHANGE_DISTANCE_UNITS")
        assertEquals(ResultCode.HOS_CANCELED.code, broadcastAndAwait(units).getIntExtra("RESULT_CODE", 0))
        val bad = broadcastAndAwait(Intent(units).putExtra("HOS_DISTANCE_UNITS", "FURLONGS").putExtra("REQUEST_CODE", 8))
        assertEquals(8, bad.getIntExtra("REQUEST_CODE", 0))
        assertEquals(ResultCode.HOS_UNKNOWN_ERROR.code, bad.getIntExtra("RESULT_CODE", 0))

        // A duty status change is refused outside ELD mode (no ELD vehicle selected).
        val change = broadcastAndAwait(request("HOS_CHANGE_DRIVER_HISTORY").putExtra("HOS_EVENT_TYPE", "OnDuty"))
        assertEquals(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE.code, change.getIntExtra("RESULT_CODE", 0))
    }

    @Test
    fun dutyStatusChangeInAnEldVehicle() {
        // A driver of its own: the app's database outlives a test in this host.
        val session = login("driver3", 503)
        val vehicle = Asset().apply { name = "Truck 1"; assetType = AssetType.Vehicle; regulationMode = RegulationMode.ELD }
        app.appComponent.assetDbHelper.insert(vehicle)
        appState.applySelectedVehicle(vehicle.id)

        val sentBefore = shadowOf(app).broadcastIntents.size
        val result = broadcastAndAwait(request("HOS_CHANGE_DRIVER_HISTORY").putExtra("HOS_EVENT_TYPE", "OnDuty").putExtra("HOS_USER_ID", "driver3"))
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        // The event is written after the answer; the driver's status update (read as a caller reads it) follows.
        val deadline = System.currentTimeMillis() + 10_000
        var statuses = emptyList<String>()
        while (statuses.lastOrNull() != "OnDuty" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            statuses = shadowOf(app).broadcastIntents.drop(sentBefore)
                .filter { it.action == "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE" }
                .map { (getSubscriptionResponse(it) as DriverStatusUpdate).eventType }
            Thread.sleep(20)
        }
        assertEquals("OnDuty", statuses.lastOrNull())
        assertEquals(OnDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
    }

    /** A co-driver, who does not hold the vehicle, asks for Driving: the only answer is the refusal. */
    @Test
    fun coDriverAskingForDrivingIsRefused() {
        // Drivers of their own: the app's database outlives a test in this host.
        login("driver4", 504)
        val coDriver = login("driver5", 505)
        val vehicle = Asset().apply { name = "Truck 2"; assetType = AssetType.Vehicle; regulationMode = RegulationMode.ELD }
        app.appComponent.assetDbHelper.insert(vehicle)
        appState.applySelectedVehicle(vehicle.id)

        val result = broadcastAndAwait(request("HOS_CHANGE_DRIVER_HISTORY").putExtra("HOS_EVENT_TYPE", "Driving").putExtra("HOS_USER_ID", "driver5"))
        assertEquals(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE.code, result.getIntExtra("RESULT_CODE", 0))
        assertEquals(OffDuty, coDriver.rHosAlg.currentDutyStatusEvent.eventType)
    }

    /** HOS_SWITCH_YARD_MOVES, the yard's switch dialog answered yes: the driver is in yard moves, reported as on duty. */
    @Test
    fun switchYardMovesPutsTheDriverInYardMoves() {
        val session = login()
        val sentBefore = shadowOf(app).broadcastIntents.size
        val result = broadcastAndAwait(request("HOS_SWITCH_YARD_MOVES").putExtra("DRIVER_ALERT_BUTTON_ACTION", "DRIVER_ALERT_POSITIVE_ACTION"))
        assertEquals(ResultCode.HOS_SUCCESS.code, result.getIntExtra("RESULT_CODE", 0))
        var status: DriverStatusUpdate? = null
        idleUntil {
            status = shadowOf(app).broadcastIntents.drop(sentBefore)
                .filter { it.action == "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE" }
                .map { getSubscriptionResponse(it) as DriverStatusUpdate }.lastOrNull { it.eventSubType == "YardMoves" }
            status != null
        }
        assertEquals(YardMoves, session.rHosAlg.currentDutyStatusEvent.eventType)
        assertEquals("OnDuty", status?.eventType)
    }

    /** HOS_GET_CERTIFIED_LOG_PDF of a certified day with no PDF yet, the screen turned while it is made: one answer, with the PDF. */
    @Test
    fun certifiedLogPdfMadeAcrossARotationAnswersOnce() {
        val session = login()
        val today = certifyToday(session)
        val sentBefore = shadowOf(app).broadcastIntents.size
        app.sendBroadcast(request("HOS_GET_CERTIFIED_LOG_PDF").putExtra("CL_DATE", today.toString()))
        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val generator = Robolectric.buildActivity(CertifiedLogPdfGeneratorActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        generator.recreate()

        assertTrue(idleUntil { generator.get().isFinishing })
        val results = shadowOf(app).broadcastIntents.drop(sentBefore).filter { it.action == ACTION + "HOS_GET_CERTIFIED_LOG_PDF_RESULT" }
        assertEquals(listOf(ResultCode.HOS_SUCCESS.code), results.map { it.getIntExtra("RESULT_CODE", 0) })
        @Suppress("DEPRECATION") val pdf = results.single().getParcelableExtra<Uri>("HOS_EXTRA_CL_PDF_FILE")!!
        assertEquals("${DRIVER}_DOT_$today.pdf", pdf.lastPathSegment)
    }
}
