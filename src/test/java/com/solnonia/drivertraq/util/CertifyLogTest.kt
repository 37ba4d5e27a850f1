/*
 * Drives log certification end to end from the driver logs card screen. certifyStatement opens the
 * statement and signOnPad draws on the pad. The test then waits on the session's preferences for
 * the stored signature and on the daily cache for the certified flag. The first test registers a
 * mail app that answers mailto SENDTO, follows the started email dialog to the send intent it
 * wraps, and reads the attached PDF back with PDFBox. The second switches PDF generation to
 * classic mode, records a drive and an off-duty event, and parses the text rows of the certified
 * log file.
 */
package com.solnonia.drivertraq.util

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.util.VtFileUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Certifying today's log asks the driver to agree and sign; the signature is kept, the certified log's
 * PDF is made, the day is certified and, with 'email log' ticked, the PDF goes to the saved address by mail.
 */
@RunWith(RobolectricTestRunner::class)
class CertifyLogTest : HosDriverSession() {
    @Test
    fun certifyWithSignature() {
        val session = login()
        // Set before the screen is built; the EXTRA_EMAIL check below expects this same single
        // address.
        session.userPrefs.pdfReceiverEmail = "office@example.com"
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Without an activity in the shadow package manager that matches ACTION_SENDTO with a
        // mailto scheme, the send could not resolve to any app. CATEGORY_DEFAULT is needed because
        // Android adds that category to implicit intents started as activities.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto")
            })
        }
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()

        // Off duty today: the certification statement comes at once; the driver ticks 'email log' and agrees.
        val statement = certifyStatement(cards)
        statement.findViewById<CheckBox>(R.id.confirmationDialogCheckbox).isChecked = true
        statement.findViewById<View>(R.id.okBtn).performClick()

        // No signature kept yet: the signature pad opens; one stroke, done.
        signOnPad(cards)

        // The signature is kept for the next certifications; the log's PDF is made, then the day is certified.
        assertTrue(idleUntil { session.userPrefs.driverSignature.isNotEmpty() })
        // The date comes from rHosAlg's conversion of now, not from the device's calendar. It is
        // reused below in the expected attachment name.
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        assertTrue(idleUntil { session.driverDailyCache.getDaily(today).certified })

        // The email: the saved address, the PDF attached; sent, it goes to the mail client.
        val toSend = shadowOf(app).nextStartedActivity
        // The first activity started by the flow must be the email dialog. The dialog is then
        // built from that very intent, so it sees the extras the certification set.
        assertEquals(SendEmailActivityDialog::class.java.name, toSend.component!!.className)
        val email = Robolectric.buildActivity(SendEmailActivityDialog::class.java, toSend).setup().get()
        email.findViewById<View>(R.id.standardPositiveBtn).performClick()
        // The send is handed off later, so the test idles until an activity is queued. idleUntil's
        // result is not asserted here; a missing start fails on the next line instead.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The started intent wraps the real send in EXTRA_INTENT. The deprecated untyped getter is
        // used, hence the suppression.
        @Suppress("DEPRECATION") val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.example.mail", send.`package`)
        assertArrayEquals(arrayOf("office@example.com"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
        @Suppress("DEPRECATION") val pdf = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // The expected file name is the driver constant, then "_DOT_", then today's date as its
        // toString renders it.
        assertEquals("${DRIVER}_DOT_$today.pdf", pdf.lastPathSegment)
        // The attachment is opened through the content resolver, as a mail app would open it. The
        // extracted text is also the assertion message, so a failure shows what the PDF held.
        val text = app.contentResolver.openInputStream(pdf)!!.use { PDDocument.load(it).use { doc -> PDFTextStripper().getText(doc) } }
        assertTrue(text, text.contains("Dana Driver"))
    }

    @Test
    fun classicCertifiedLogListsTheDaysDrivingRows() {
        // A day that started two to three hours ago: the driver drove, then went off duty.
        homeTerminalInReginaDayFromTwoHoursAgo()
        val session = login()
        session.userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.CLASSIC
        // dayStart is the start of today's daily, as the cache computes it. The events fall 15 and
        // 45 minutes after it, and the day began two to three hours ago, so both already lie in
        // the past.
        val dayStart = session.driverDailyCache.getDaily(session.rHosAlg.toRLocalDate(RDateTime.now())).toStartOfDay()
        addManualEvent(session, Driving, dayStart.plusMinutes(15))
        addManualEvent(session, OffDuty, dayStart.plusMinutes(45))
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()

        certifyStatement(cards).findViewById<View>(R.id.okBtn).performClick()
        signOnPad(cards)
        // Captured before certifying. It is only used to locate the certified log file that
        // getCertifiedLogFile derives from the daily.
        val daily = session.driverDailyCache.getDaily(dayStart)
        assertTrue(idleUntil { session.driverDailyCache.getDaily(dayStart).certified })

        // The certified log's PDF lists the driving row among the day's duty status rows.
        val text = VtFileUtils.getCertifiedLogFile(app, daily).inputStream().use { PDDocument.load(it).use { doc -> PDFTextStripper().getText(doc) } }
        // Only lines that equal the off-duty or driving label are kept, so headers, times and
        // other text drop out. The expected sequence is off duty, then the driving row, then off
        // duty again.
        val statuses = listOf(OffDuty, Driving).map { app.getString(it.label) }
        assertEquals(text, listOf(OffDuty, Driving, OffDuty).map { app.getString(it.label) }, text.lines().filter { it in statuses })
    }
}
