/*
 * Checks the EULA gate across two starts of StartMainActivity on a new device. The first start
 * redirects to EulaActivity and finishes itself. Tapping accept then stores the acceptance in the
 * device prefs and returns to the login. A second start reads that stored flag and stays open.
 */
package com.solnonia.vtlib.activities

import android.widget.Button
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The EULA gate: the login waits for the licence agreement, which is accepted once per device. */
@RunWith(RobolectricTestRunner::class)
class EulaTest {
    @Test
    fun loginWaitsForTheEula() {
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs
        // show_eula is on and a new device has not accepted it: the login screen gives way to the EULA.
        val start = Robolectric.buildActivity(StartMainActivity::class.java).create().get()
        // create() alone is enough: both the redirect and the finish happen during creation.
        assertEquals(EulaActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)

        val eula = Robolectric.buildActivity(EulaActivity::class.java).setup().get()
        val accept = eula.getString(R.string.accept)
        // The accept button is found among the touchable views by its label text, not by its id.
        eula.window.decorView.touchables.filterIsInstance<Button>().first { it.text == accept }.performClick()
        assertTrue(devicePrefs.getEulaAccepted())
        assertEquals(StartMainActivity::class.java.name, shadowOf(eula).nextStartedActivity.component!!.className)

        // Accepted once, the login no longer asks for it.
        val again = Robolectric.buildActivity(StartMainActivity::class.java).create().get()
        // The second instance sees the stored acceptance and does not finish.
        assertTrue(!again.isFinishing)
    }
}
