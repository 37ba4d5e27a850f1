package com.solnonia.vtlib.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.view.MotionEventCompat

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

class AboutPreferenceFragment : VtFragment(), View.OnTouchListener {

    /**
     * Number of taps needed; with a value of 7 the countdown toast first appears on the third tap
     * and reads 4.
     */
    private val MAX_TAP_COUNT = 7
    private var tapCounter = 0
    /**
     * Pending three-second reset of tapCounter, replaced on every tap below the limit.
     */
    private var counterTimer: Disposable? = null
    private lateinit var devicePrefs: VtDevicePreferences
    private var toast: Toast? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.about_preference_fragment, container, false)
        val versionTv = rootView.findViewById<TextView>(R.id.versionNumber)
        val contactSummaryTv = rootView.findViewById<TextView>(R.id.contactSummaryTv)
        val copyRightTv = rootView.findViewById<TextView>(R.id.copyrightTV)

        val contactSummary = appContext.getString(R.string.contact_summary)

        val versionName = VtGlobals.getAppVersionName(appContext)
        // A blank version name hides the version line instead of filling the format with an empty
        // value.
        if (versionName.isNotBlank()) versionTv.text = String.format(
            resources.getString(R.string.version_format),
            versionName
        )
        else versionTv.visibility = View.GONE

        if (contactSummary.isNotBlank()) {
            contactSummaryTv.text = contactSummary
            contactSummaryTv.visibility = View.VISIBLE
        }

        versionTv.setOnTouchListener(this)
        copyRightTv.setOnTouchListener(this)

        return rootView
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (MotionEventCompat.getActionMasked(event)) {

            MotionEvent.ACTION_DOWN -> {
                // Once debugging is already shown, taps are ignored and nothing is counted.
                if (devicePrefs.isShowDebuggingPreference()) return false

                //Cancel existing commands
                counterTimer?.dispose()
                toast?.cancel()

                tapCounter++


                if (tapCounter == MAX_TAP_COUNT) {
                    devicePrefs.setShowDebuggingPreference(true)
                    ActivityCompat.recreate(requireActivity())
                    toast = Toast.makeText(
                        appContext,
                        getString(R.string.debugging_is_now_enabled),
                        Toast.LENGTH_SHORT
                    )
                    toast?.show()
                } else if (tapCounter > 2)  {
                    toast = Toast.makeText(
                        appContext,
                        String.format(
                            getString(R.string.taps_to_enable_debugging),
                            MAX_TAP_COUNT - tapCounter
                        ),
                        Toast.LENGTH_SHORT
                    )
                    toast?.show()
                }
                // Reset the tap count if no further tap follows within 3 seconds
                if (tapCounter < MAX_TAP_COUNT) counterTimer =
                    Observable.timer(3, TimeUnit.SECONDS).subscribe {
                        tapCounter = 0
                    }
                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // runs.
                return false
            }
        }

        return false
    }

}
