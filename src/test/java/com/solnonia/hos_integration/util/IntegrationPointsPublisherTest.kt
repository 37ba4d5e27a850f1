package com.solnonia.hos_integration.util

import com.dorderix.hos.mobile_interface.shared.DriverLoginDetails
import com.dorderix.hos.mobile_interface.shared.DriverLogoutDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.getSubscriptionResponse
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.IntegrationTestSupport.awaitBroadcast
import org.junit.Assert.assertEquals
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
        val sentBefore = shadowOf(app).broadcastIntents.size
        val coDriver = login("driver2", 502)
        assertEquals(
            DriverLoginDetails(-1, "driver2", false, AppType.NONE),
            getSubscriptionResponse(awaitBroadcast(ACTION + "HOS_LOGIN_DETAILS", sentBefore))
        )

        appState.performLogout(coDriver.androidAccount)
        assertEquals(
            DriverLogoutDetails(-1, "driver2", false, AppType.NONE),
            getSubscriptionResponse(awaitBroadcast(ACTION + "HOS_LOGOUT_DETAILS"))
        )
        assertEquals(listOf(DRIVER), appState.allUserSessions.map { it.username })
    }
}
