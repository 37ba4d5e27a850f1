package com.solnonia.drivertraq.util

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 25: certifying today's log asks the driver to agree and sign; the signature is kept. */
@RunWith(RobolectricTestRunner::class)
class CertifyLogTest : HosDriverSession() {
    @Test
    fun certifyWithSignature() {
        val session = login()
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.certifyBT).performClick()

        // Off duty today: the certification statement comes at once; the driver agrees.
        val helper = cards.supportFragmentManager.findFragmentByTag("CertifyLogFragmentHelper")!!
        idleUntil { (helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as DialogFragment?)?.dialog != null }
        (helper.childFragmentManager.findFragmentByTag("CertifyLogDialog") as DialogFragment).dialog!!.findViewById<View>(R.id.okBtn).performClick()

        // No signature kept yet: the signature pad opens; one stroke, done.
        signOnPad(cards)

        // The signature is kept for the next certifications; the log's PDF is made next (no PDF engine on this host).
        assertTrue(idleUntil { session.userPrefs.driverSignature.isNotEmpty() })
    }
}
