package com.solnonia.drivertraq.driverlogs

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The log cards list the driver's days; tapping a day's grid opens that day's log. The email of
 * selected days makes the PDF a day lacks, then opens the email with it.
 */
@RunWith(RobolectricTestRunner::class)
class DriverLogsCardTest : HosDriverSession() {
    @Test
    fun cardGridOpensTheDaysLog() {
        val session = login()
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The newest day comes first: today on the HOS day of the driver.
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<GridView>(R.id.gridView).performClick()
        val open = shadowOf(cards).nextStartedActivity
        assertEquals(ViewLogActivity::class.java.name, open.component!!.className)
        assertEquals(today.toString(), open.getStringExtra(ViewLogActivity.EXTRA_VIEW_DATE))

        val log = Robolectric.buildActivity(ViewLogActivity::class.java, open).setup().get()
        idleUntil { log.findViewById<TextView>(R.id.viewLogDateTV)?.text?.isNotEmpty() == true }
        assertTrue(log.findViewById<TextView>(R.id.viewLogDateTV).text.isNotEmpty())
    }

    @Test
    fun emailOfADayWithNoPdfMakesItAndMailsIt() {
        val session = login()
        // Today certified (its totals aside), its PDF never made.
        val today = certifyToday(session)
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectLogCB).performClick()
        cards.findViewById<View>(R.id.multipleLogEmailBTN).performClick()

        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val email = shadowOf(app).nextStartedActivity
        assertEquals(SendEmailActivityDialog::class.java.name, email.component!!.className)
        @Suppress("DEPRECATION") val pdf = email.getParcelableArrayListExtra<Uri>("EXTRA_URIS_TO_ATTACH")!!.single()
        assertEquals("${DRIVER}_DOT_$today.pdf", pdf.lastPathSegment)
        val text = app.contentResolver.openInputStream(pdf)!!.use { PDDocument.load(it).use { doc -> PDFTextStripper().getText(doc) } }
        assertTrue(text, text.contains("Dana Driver"))
        // The send dialog offers its own Send and Cancel and the recipient; no second pair of buttons, no blank
        // third button, no comment, no sender (a Canadian roadside send's only).
        val send = Robolectric.buildActivity(SendEmailActivityDialog::class.java, email).setup().get()
        assertTrue(send.findViewById<View>(R.id.standardPositiveBtn).isShown)
        assertTrue(send.findViewById<View>(R.id.toAddressEt).isShown)
        for (id in listOf(R.id.cancelBtn, R.id.okBtn, R.id.standardNeutralBtn, R.id.commentWrapper, R.id.fromAddressWrapper)) {
            assertFalse(send.resources.getResourceEntryName(id), send.findViewById<View>(id).isShown)
        }
    }
}
