/*
 * Drives the driver-logs card screen and the dashboard's shipping-documents dialog under
 * Robolectric, then checks what each form writes into the session's daily cache or event list.
 * Both tests start from login(), open a dialog by clicking through real views, and poll with
 * idleUntil, because fragment transactions and saves finish on later looper passes. The first test
 * reads its result back through driverDailyCache for today's date. The second decodes the JSON
 * payload of the newest ShippingDocChanged event.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.remark.ShippingDocChangedRemarkEvent.ShippingDocChangedEventTypeSpecificData
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The day's log form shows the carrier of the day and keeps the shipping documents entered (items trimmed, a space inside an item kept). */
@RunWith(RobolectricTestRunner::class)
class LogFormTest : HosDriverSession() {
    @Test
    fun logFormKeepsShippingDocs() {
        val session = login()
        val cards = Robolectric.buildActivity(DriverLogsCardActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView binds its rows later, so the view holder at position 0 can be null
        // until the wait ends.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.editDriverLogFormBtn).performClick()

        // The fragment is found by its tag, and its dialog exists only after the transaction has
        // run, so the wait checks dialog and not just the fragment.
        idleUntil { (cards.supportFragmentManager.findFragmentByTag("LogFormDialog") as DialogFragment?)?.dialog != null }
        val form = (cards.supportFragmentManager.findFragmentByTag("LogFormDialog") as DialogFragment).dialog!!
        // The carrier comes from the account's carrier list (HosDriverSession.CARRIER).
        assertTrue(idleUntil { form.findViewById<EditText>(R.id.etCarrier).text.toString() == "Acme Haul" })
        form.findViewById<EditText>(R.id.etShippingDocsManifest).setText("BOL-4711")
        // The spaces before and after are deliberate: the saved value must come back trimmed,
        // while the space inside the item stays.
        form.findViewById<EditText>(R.id.etShippingDocsShipperCommodity).setText(" Acme Mills flour ")
        form.findViewById<View>(R.id.logFormSaveBtn).performClick()

        // Today is derived with rHosAlg.toRLocalDate, and that date selects the daily record read
        // back below.
        val today = session.rHosAlg.toRLocalDate(RDateTime.now())
        // The manifest is polled because the save completes after the click; once it is present,
        // the commodity is read once.
        assertTrue(idleUntil { session.driverDailyCache.getDaily(today).shippingDocsManifest == "BOL-4711" })
        assertEquals("Acme Mills flour", session.driverDailyCache.getDaily(today).shippingDocsShipperCommodity)
    }

    /** Two rows in the dashboard's shipping documents, each with one field left blank: the logged documents keep each row's pair. */
    @Test
    fun shippingDocsRowsKeepTheirOwnCommodity() {
        val session = login()
        val dialog = clickConfiguredButton<ShippingDocsDialog>("SHIPPING_DOCS")
        val window = dialog.requireDialog()
        window.findViewById<EditText>(R.id.manifestNumberET).setText("BOL-4711")
        // The first row's commodity is cleared, so that row carries a manifest number only.
        window.findViewById<EditText>(R.id.shipperCommodityET).setText("")
        dialog.click(R.id.addShipperNum)
        // The added row: its commodity typed, its manifest number left blank.
        (window.findViewById<LinearLayout>(R.id.ShippingNumberLL).getChildAt(0) as EditText).setText("Steel coils")
        dialog.click(R.id.shippingDocsOkBtn)

        assertTrue(idleUntil { session.rHosAlg.hosList.any { it.eventType == ShippingDocChanged } })
        // last picks the newest ShippingDocChanged event, so any earlier one in hosList is
        // ignored.
        val docs = Json.decodeFromString<List<ShippingDocChangedEventTypeSpecificData>>(
            session.rHosAlg.hosList.last { it.eventType == ShippingDocChanged }.eventTypeSpecificData!!
        )
        // Expected pairs, traced: row one, with manifest BOL-4711 and a blank commodity, is stored
        // with commodity N/A. Row two, with a blank manifest, keeps an empty shippingInfo and its
        // commodity Steel coils. A pairing shifted between the rows fails.
        assertEquals(listOf("BOL-4711" to "N/A", "" to "Steel coils"), docs.map { it.shippingInfo to it.commodity })
    }
}
