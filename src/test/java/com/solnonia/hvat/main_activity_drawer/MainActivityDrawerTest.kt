/*
 * Logs a driver in, opens the main screen and taps drawer entries by their titles. The Documents
 * entry must swap a DriverDocumentListFragment into the frame container and set the title, while
 * Settings must start the preferences activity.
 */
package com.solnonia.hvat.main_activity_drawer

import android.widget.ListView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's drawer: an item shows its screen in place (a fragment) or starts it (an activity). */
@RunWith(RobolectricTestRunner::class)
class MainActivityDrawerTest : HosDriverSession() {

    @Test
    fun drawerItemsOpenTheirScreens() {
        login()
        val main = openDashboard().requireActivity() as MainActivityDrawer
        val items = main.findViewById<ListView>(R.id.navigation_items)
        fun tap(title: String) {
            // first throws if no item has that title. The adapter's view is passed to
            // performItemClick, as a tapped row would be.
            val position = (0 until items.count).first { (items.getItemAtPosition(it) as MainActivityDrawerItem).title == title }
            items.performItemClick(items.adapter.getView(position, null, items), position, items.getItemIdAtPosition(position))
        }

        tap("Documents")
        // The fragment swap may be posted, so the test waits for it before asserting.
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.frame_container) is DriverDocumentListFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is DriverDocumentListFragment)
        assertEquals("Documents", main.title)

        val app = shadowOf(VtApplication.instance)
        // Drains every activity already recorded as started, so the read after the Settings tap
        // sees only what Settings started.
        while (app.nextStartedActivity != null) Unit
        tap("Settings")
        assertEquals(AppPreferencesActivity::class.java.name, app.nextStartedActivity?.component?.className)
    }
}
