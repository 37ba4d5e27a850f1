package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.view.View
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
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
        AccountPropertyDbHelper(VtApplication.getInstance()).insert(AccountProperty().apply {
            name = "hosButtons"
            value = """{"mainDashboard": {"hos_main_button_1": "ADDITIONAL_HOURS"}}"""
        })
        val dashboard = openDashboard()
        dashboard.requireView().findViewWithTag<View>("hos_main_button_1").performClick()
        var list: CanAdlHoursListDialog? = null
        idleUntil {
            list = dashboard.parentFragmentManager.fragments.filterIsInstance<CanAdlHoursListDialog>().firstOrNull()
            list?.dialog?.isShowing == true
        }
        assertTrue(list!!.dialog!!.isShowing)
    }
}
