/*
 * Tests the caller-side parsers getHosResponse and getSubscriptionResponse against intents built
 * by hand with the same actions and extras the app sends. Every reply carries a counter, a request
 * code, a result code and a description, and a successful reply also carries its payload as Gson
 * JSON that the parser must decode back into equal objects. Each test compares the whole parsed
 * response with equals, so any field the parser drops or misreads fails the test. Robolectric
 * supplies a working Intent without starting the app.
 */
package com.dorderix.hos.mobile_interface.shared

import android.app.Application
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Replies and updates are built as the app's receivers and IntegrationPointsPublisher build them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // only Intent is needed, no app start
class HosIntentHelperTest {

    // The extras that AbstractReceiver.sendSuccess / sendFailure put on every reply.
    private fun reply(action: String, resultCode: ResultCode, desc: String) =
        Intent("${action}_RESULT")
            .putExtra("com.solnonia.intent.INTERNAL_COUNTER", 3L)
            .putExtra("REQUEST_CODE", 7)
            .putExtra("RESULT_CODE", resultCode.code)
            .putExtra("RESULT_DESC", desc)

    /**
     * One user's full clock set is serialised with Gson as the app does it; the Success only
     * compares equal if every field survives the JSON round trip.
     */
    @Test
    fun successReplyDecodesTheClocksThatTheAppWroteWithGson() {
        // As HosClockReceiver: a break clock with no violation ahead, and the other clocks.
        val breakClock = HosClock("Break", DriverClock.BREAK, 0, 0, 0, Long.MAX_VALUE, false)
        // The same drive clock fills every clock slot and the upcoming violation, so decoding is
        // checked in each position with one object.
        val drive = HosClock("Drive", DriverClock.DRIVE, 39_600_000, 3_600_000, 36_000_000, 1_700_036_000_000, true)
        val clocks = listOf(
            UserHosClocks(
                "driver@example.com", true, true, State.AB, HosMiniClock("Off duty", 0), "Driving", "",
                drive, drive, drive, drive, drive, drive, breakClock, false,
                UpcomingViolationDetails("Time to violation", "None", -1, 36_000_000, drive),
                PersonalConveyanceDetails(0, 0.0, "PC distance (km)", "PC time"), OdometerUnits.KILOMETERS,
            ),
        )
        // The helper appends _RESULT to the action; the parser picks the response type from that
        // action.
        val intent = reply("com.solnonia.intent.action.HOS_GET_CLOCKS", ResultCode.HOS_SUCCESS, "")
            .putExtra("HOS_USER_ID", "driver@example.com")
            .putExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST", Gson().toJson(clocks))

        // Success is RESULT_OK (-1), which the clock reply also keeps as its returnCode.
        assertEquals(Response.Success(HosClockResponse(7, clocks, -1)), getHosResponse(intent))
    }

    /**
     * A failure reply has only the result code and description, and the parser must return an
     * Error built from those two without looking for any payload.
     */
    @Test
    fun failureReplyGivesItsCodeAndDescriptionOnly() {
        // As ViolationUpdateRequestReceiver with no violations: none of the violation lists is sent.
        val intent = reply(
            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE",
            ResultCode.HOS_ERROR_NO_VIOLATIONS,
            "No Violations",
        )

        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_VIOLATIONS, "No Violations"), getHosResponse(intent))
    }

    @Test
    fun driverAlertUpdateDecodesTheButtonsAndActionThatTheAppWroteWithGson() {
        // As IntegrationPointsPublisher.publishDriverAlertUpdates, from DriverAlertsUtil's OK button.
        val gson = Gson()
        // The buttons and the dialog action travel as Gson JSON strings, while the title, message,
        // input flag and priority enum name are plain extras.
        val buttons = listOf(HosButton("OK", "DRIVER_ALERT_POSITIVE_ACTION"))
        val action = HosDialogAction("", "")
        // An update action has no _RESULT suffix and no request code or reply extras.
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE")
            .putExtra("HOS_EXTRA_DA_TITLE", "Warning")
            .putExtra("HOS_EXTRA_DA_MESSAGE", "Yard moves ended")
            .putExtra("HOS_EXTRA_DA_PRIORITY", Priority.HIGH.name)
            .putExtra("HOS_EXTRA_DA_REQUIRE_INPUT", false)
            .putExtra("HOS_EXTRA_DA_HOS_BUTTONS", gson.toJson(buttons))
            .putExtra("HOS_USER_ID", "driver@example.com")
            .putExtra("HOS_EXTRA_DA_ACTION", gson.toJson(action))

        // An update answers no request, so its code is -1.
        val expected = DriverAlertsUpdate(
            -1, buttons, action, "driver@example.com", "Warning", "Yard moves ended", Priority.HIGH, false,
        )
        // Subscription updates are read with getSubscriptionResponse, not getHosResponse.
        assertEquals(expected, getSubscriptionResponse(intent))
    }

    @Test
    fun unknownActionsGiveNull() {
        // Both parsers return null instead of throwing for an action they do not know, even when
        // the usual reply extras are present.
        assertNull(getHosResponse(reply("com.solnonia.intent.action.HOS_UNKNOWN", ResultCode.HOS_SUCCESS, "")))
        assertNull(getSubscriptionResponse(Intent("com.solnonia.intent.action.HOS_UNKNOWN_UPDATE")))
    }
}
