/*
 * Hosts the missing-location list dialog in a titleless, transparent window styled with the
 * device's theme and font. onCreate sets up the window and the result code. onStart shows the
 * dialog with the cycle days from the intent, and the dialog's dismissal finishes this activity.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication

class EventMissingLocationActivity : AppCompatActivity() {
    private val EVENT_MISSING_LOCATION_DIALOG = "EVENT_MISSING_LOCATION_DIALOG"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey200_transparent)
        super.onCreate(savedInstanceState)

        val appComp = VtApplication.instance.appComponent
        val devicePrefs = appComp.devicePrefs
        setTheme(devicePrefs.getThemeResId())
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)

        supportActionBar?.hide()
        // The result code is taken from the "REQUEST_CODE" extra and falls back to -1 when the
        // caller did not pass one; set now, as Android takes the result when the dialog's
        // dismissal finishes this activity.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onStart() {
        super.onStart()
        // A missing extra gives 0, so the view model's window starts at the start of today.
        val cycleDays = intent.getIntExtra(ARG_CYCLE_DAYS, 0)
        // After recreation the fragment manager restores the dialog under this tag, so this check
        // keeps onStart from showing a second one.
        val fragment = supportFragmentManager.findFragmentByTag(EVENT_MISSING_LOCATION_DIALOG)
        if (fragment !is DialogFragment) {
            val dialog = EventMissingLocationListDialog.newInstance(cycleDays)
            dialog.show(supportFragmentManager, EVENT_MISSING_LOCATION_DIALOG)
        }
    }

    companion object {
        val ARG_CYCLE_DAYS = "ARG_CYCLE_DAYS"
    }
}
