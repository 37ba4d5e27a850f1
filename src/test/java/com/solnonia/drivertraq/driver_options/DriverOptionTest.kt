/*
 * Opens the driver options screen from the dashboard's sixth button and clicks its sixth option.
 * Each step is checked through the activity intent it queues. The options activity is built from
 * that intent, and its DriverOptionFragment is awaited until resumed before its button is read by
 * tag.
 */
package com.solnonia.drivertraq.driver_options

import android.view.View
import android.widget.Button
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver options screen (the dashboard's options button): its configured buttons open their screens. */
@RunWith(RobolectricTestRunner::class)
class DriverOptionTest : HosDriverSession() {

    @Test
    fun optionButtonOpensItsScreen() {
        login()
        val dashboard = openDashboard()
        // This local `app` is the shadow of the application and hides the session's app of the
        // same name.
        val app = shadowOf(VtApplication.instance)
        // Drains the activities queued by login and the dashboard, so the next read is the one the
        // click starts.
        while (app.nextStartedActivity != null) Unit
        // The options button is the sixth of the dashboard's default set.
        dashboard.requireView().findViewWithTag<View>("hos_main_button_6").performClick()
        val started = app.nextStartedActivity
        assertEquals(DriverOptionActivity::class.java.name, started.component?.className)

        val options = Robolectric.buildActivity(DriverOptionActivity::class.java, started).setup().get()
        var fragment: DriverOptionFragment? = null
        idleUntil {
            // Set on every pass, so it holds the fragment found on the last look, or null if there
            // was none.
            fragment = options.supportFragmentManager.fragments.filterIsInstance<DriverOptionFragment>().firstOrNull()
            fragment?.isResumed == true
        }
        // The sixth of the default driver options is the roadside inspection.
        val roadside = fragment!!.requireView().findViewWithTag<Button>("hos_option_button_6")
        assertEquals(options.getString(R.string.hos_button_roadside_inspection), roadside.text.toString())
        roadside.performClick()
        // The roadside button starts RoadsideInspectionStartActivity; a null intent fails the
        // assert.
        assertEquals(RoadsideInspectionStartActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }
}
