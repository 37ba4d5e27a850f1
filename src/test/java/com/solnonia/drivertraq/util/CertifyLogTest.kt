package com.solnonia.drivertraq.util

import android.app.Activity
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.gesture.GesturePoint
import android.gesture.GestureStroke
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.signature.SignatureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        val toSign = shadowOf(cards).nextStartedActivityForResult
        assertEquals(SignatureActivity::class.java.name, toSign.intent.component!!.className)
        val pad = Robolectric.buildActivity(SignatureActivity::class.java, toSign.intent).setup().get()
        pad.findViewById<GestureOverlayView>(R.id.signaturePad).gesture = Gesture().apply {
            addStroke(GestureStroke(arrayListOf(GesturePoint(10f, 10f, 0), GesturePoint(120f, 60f, 10), GesturePoint(200f, 20f, 20))))
        }
        pad.findViewById<View>(R.id.signatureDoneBtn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pad).resultCode)
        shadowOf(cards).receiveResult(toSign.intent, Activity.RESULT_OK, shadowOf(pad).resultIntent)

        // The signature is kept for the next certifications; the log's PDF is made next (no PDF engine on this host).
        assertTrue(idleUntil { session.userPrefs.driverSignature.isNotEmpty() })
    }
}
