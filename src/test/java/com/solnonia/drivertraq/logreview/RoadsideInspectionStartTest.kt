package com.solnonia.drivertraq.logreview

import android.view.View
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtFeature
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 30: the roadside inspection start screen, then the inspection's log display. */
@RunWith(RobolectricTestRunner::class)
class RoadsideInspectionStartTest : HosDriverSession() {
    @Test
    fun usaDriverStartsInspection() {
        login(features = setOf(VtFeature.ELD, VtFeature.DVIR))
        val start = Robolectric.buildActivity(RoadsideInspectionStartActivity::class.java).setup().get()
        // USA zone, no vehicle selected: ELD mode, so the data transfer section shows and the unidentified inspection doesn't.
        assertEquals(View.VISIBLE, start.findViewById<View>(R.id.dataTransferWrapper).visibility)
        assertEquals(View.GONE, start.findViewById<View>(R.id.startUnidentifiedInspectionBtn).visibility)
        start.findViewById<View>(R.id.startInspectionBtn).performClick()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(RoadsideInspectionActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(RoadsideInspectionActivity::class.java, next).setup()
    }
}
