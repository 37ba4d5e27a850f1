package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.drivertraq.HosDriverSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 33: the USB / folder copy of the ELD output file, verified. */
@RunWith(RobolectricTestRunner::class)
class UsbDataTransferTest : HosDriverSession() {

    @Test
    fun outputFileVerifiedThenCopiedToTheDrive() {
        val storage = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val usb = File(storage, "usb").apply { mkdirs() }
        // The ELD output file under its standard name (4.8.2.2), lines ending in CR as the generators write them.
        val generated = File(storage, CsvOutputGenerator.getFileName("Driver", "D1234567", null) + ".csv")
        generated.writeText("ELD File Header Segment:\rDriver,Dana,driver1,IL,D1234567,00\rEnd of File:\r063D\r")
        val intent = Intent(app, UsbDataTransferActivity::class.java).putExtra("GENERATED_FILE", generated)
        val activity = Robolectric.buildActivity(UsbDataTransferActivity::class.java, intent).setup().get()

        // The file picker: the user picks the output file to verify it.
        pick(activity.pickerList("VerificationPickerTag"), generated.name)
        idleUntil { activity.supportFragmentManager.findFragmentByTag("MessageDialog") != null }
        val verified = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        verified.requireDialog().findViewById<View>(R.id.okBtn).performClick()
        // No system folder picker here: the app's own, where the user opens the drive's folder and selects it.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("DIRECTOR_PICKER_TAG") != null }
        pick(activity.pickerList("DIRECTOR_PICKER_TAG"), "usb/")
        // The same picker now lists the (empty) drive folder.
        assertEquals(listOf(".."), activity.pickerList("DIRECTOR_PICKER_TAG").let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it) } })
        val folderPicker = activity.supportFragmentManager.findFragmentByTag("DIRECTOR_PICKER_TAG") as DialogFragment
        (folderPicker.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The copy on the drive under the file's own name (not name.csv.csv), the same text.
        assertEquals(listOf(generated.name), usb.list()!!.toList())
        assertEquals(generated.readText(), File(usb, generated.name).readText())
    }

    private fun UsbDataTransferActivity.pickerList(tag: String): ListView {
        idleUntil { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        val root = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!
    }

    private fun pick(list: ListView, label: String) {
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(null, position, position.toLong())
        idleUntil { true }
    }
}
