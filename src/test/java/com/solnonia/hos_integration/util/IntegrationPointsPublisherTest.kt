/*
 * Checks the login, logout and status-update broadcasts by parsing them with
 * getSubscriptionResponse, as a subscribing app does. awaitBroadcast waits for a broadcast with
 * the given action, and an optional count of broadcasts to skip keeps earlier ones out of the
 * match. Both tests share the shadow application's list of sent broadcasts, so each one records
 * the list's size before acting. Login details are compared as whole objects, which means every
 * field must match.
 */
package com.solnonia.hos_integration.util

import com.dorderix.hos.mobile_interface.shared.DriverLoginDetails
import com.dorderix.hos.mobile_interface.shared.DriverLogoutDetails
import com.dorderix.hos.mobile_interface.shared.DriverStatusUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.getSubscriptionResponse
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.IntegrationTestSupport.awaitBroadcast
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The update broadcasts that other apps subscribe to, read back as those apps read them. */
@RunWith(RobolectricTestRunner::class)
class IntegrationPointsPublisherTest : HosDriverSession() {
    companion object {

        private const val ACTION = "com.solnonia.intent.action."
    }

    @Test
    fun loginsAndLogoutArePublished() {
        login()
        // The first driver to log in holds the vehicle (primary); a co-driver does not.
        assertEquals(
            DriverLoginDetails(-1, DRIVER, true, AppType.NONE),
            getSubscriptionResponse(awaitBroadcast(ACTION + "HOS_LOGIN_DETAILS"))
        )
        // Passing this count to awaitBroadcast keeps the first driver's login details out of the
        // second match.
        val sentBefore = shadowOf(app).broadcastIntents.size
        val coDriver = login("driver2", 502)
        assertEquals(
            DriverLoginDetails(-1, "driver2", false, AppType.NONE),
            getSubscriptionResponse(awaitBroadcast(ACTION + "HOS_LOGIN_DETAILS", sentBefore))
        )

        // Only the co-driver's account is logged out.
        appState.performLogout(coDriver.androidAccount)
        assertEquals(
            DriverLogoutDetails(-1, "driver2", false, AppType.NONE),
            getSubscriptionResponse(awaitBroadcast(ACTION + "HOS_LOGOUT_DETAILS"))
        )
        // Only the first driver's session is left after the logout.
        assertEquals(listOf(DRIVER), appState.allUserSessions.map { it.username })
    }

    /** A status update's durations read back (sign and all) as the millis sent beside them. */
    @Test
    fun statusUpdateDurationsAreTheirMillis() {
        val session = login()
        val sentBefore = shadowOf(app).broadcastIntents.size
        // On duty since a whole second an hour ago: the time left has a part second below its whole seconds.
        addManualEvent(session, OnDuty, RDateTime((System.currentTimeMillis() / 1000 - 3600) * 1000))
        var update: DriverStatusUpdate? = null
        idleUntil {
            // firstOrNull keeps the first OnDuty update and ignores updates for other statuses.
            update = shadowOf(app).broadcastIntents.drop(sentBefore)
                .filter { it.action == ACTION + "HOS_DRIVER_STATUS_UPDATE" }
                .map { getSubscriptionResponse(it) as DriverStatusUpdate }.firstOrNull { it.eventType == "OnDuty" }
            update != null
        }
        // idleUntil returns only after update is set, so the non-null assertion holds.
        val status = update!!
        listOf(
            status.availableDrive to status.availableDriveMills, status.availableShift to status.availableShiftMills,
            status.availableCycle to status.availableCycleMills
        ).filter { it.first != null }.forEach { (duration, millis) ->
            assertTrue(millis > 0)
            // The parsed string must give the exact millis, so any rounding or truncation in the
            // string fails here.
            assertEquals(millis, KotlinxDuration.parse(duration!!).millis)
        }
    }
}
