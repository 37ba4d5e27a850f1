package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanSouthZone
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: a Canadian driver's dashboard, configured with the additional hours button, lists the additional hours. */
@RunWith(RobolectricTestRunner::class)
class CanAdlHoursTest : HosDriverSession() {

    @Test
    fun additionalHoursListOpens() {
        val session = login()
        session.userPrefs.operatingZone = CanSouthZone
        val list = clickConfiguredButton<CanAdlHoursListDialog>("ADDITIONAL_HOURS")
        assertTrue(list.dialog!!.isShowing)
    }
}
