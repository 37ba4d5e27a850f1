/*
 * Exercises the whole request path under Robolectric: a request intent is broadcast to the app's
 * receivers, the awaited result broadcast is fed to getHosResponse, and the parsed response is
 * compared. HosDriverSession supplies login and the logged-in driver state that the receivers
 * read, so the results depend on which logins each test performs and in what order.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUserModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.IntegrationTestSupport.broadcastAndAwait
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own result broadcasts, read by the caller's parser (getHosResponse). */
@RunWith(RobolectricTestRunner::class)
class HosResultRoundTripTest : HosDriverSession() {
    companion object {

        private const val ACTION = "com.solnonia.intent.action."
    }

    /**
     * Every request carries request code 7, which the reply echoes back in the parsed response.
     */
    private fun request(action: String) = Intent(ACTION + action).putExtra("REQUEST_CODE", 7)

    @Test
    fun loggedInUsersReadBackByTheCaller() {
        login()
        // A second driver logs in after the default one, and the expected list puts the latest
        // login first.
        login("driver2", 502)
        // The last to log in is shown; the first still holds the vehicle.
        assertEquals(
            Response.Success(
                HosLoggedInUsersResponse(
                    7, listOf(LoggedInUserModel("driver2", true, false), LoggedInUserModel(DRIVER, false, true))
                )
            ),
            getHosResponse(broadcastAndAwait(request("HOS_GET_LOGGED_IN_USERS")))
        )
    }

    @Test
    fun clocksAndRefusalsReadBackByTheCaller() {
        // Before any login, the clock request is refused with a no-authenticated-user error rather
        // than answered with an empty success.
        assertEquals(
            Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User"),
            getHosResponse(broadcastAndAwait(request("HOS_GET_CLOCKS")))
        )
        login()
        // The casts fail the test if the reply is not a Success holding a clock response.
        val clocks = (getHosResponse(broadcastAndAwait(request("HOS_GET_CLOCKS"))) as Response.Success).data as HosClockResponse
        assertEquals(ResultCode.HOS_SUCCESS.code, clocks.returnCode)
        assertEquals(listOf(DRIVER), clocks.clockList.map { it.userName })
    }
}
