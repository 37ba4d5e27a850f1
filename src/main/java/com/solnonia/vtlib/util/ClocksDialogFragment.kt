/*
 * Base dialog fragment that redraws itself on a repeating Handler timer and whenever the country
 * preference changes, calling updateUI for subclasses to fill in. The timer starts from
 * onActivityCreated and onResume and stops on pause, cancel and dismiss; each tick schedules the
 * next one. The companion's applyClockColor sets up an ArcProgress clock, choosing red, amber or
 * green from the share or amount of time left.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.core.content.ContextCompat

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.getHours
import com.solnonia.hosrules.time.getSeconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

open class ClocksDialogFragment : VtDialogFragment(), Handler.Callback {

    /**
     * Message code for the redraw tick; handleMessage ignores any other code.
     */
    private var TIMER_ID_UI_UPDATE = 0
    private var timerIntervalUIUpdate: RDuration = getSeconds(60)
    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment and routes its
     * messages to handleMessage below.
     */
    private val handler: Handler = Handler(this)

    /**
     * The pending tick is replaced, so the next redraw comes one new interval from now.
     */
    protected fun setTimerInterval(timerInterval: RDuration) {
        timerIntervalUIUpdate = timerInterval
        startTimer()
    }

    private fun startTimer() {
        // Both onActivityCreated and onResume start the timer, so dropping the pending tick first
        // keeps only one chain of ticks alive.
        handler.removeMessages(TIMER_ID_UI_UPDATE)
        handler.sendEmptyMessageDelayed(
            TIMER_ID_UI_UPDATE,
            timerIntervalUIUpdate.millis
        )
    }

    private fun stopTimer() {
        // A null token removes every message and posted Runnable, including redraws posted by the
        // preference listener.
        handler.removeCallbacksAndMessages(null)
    }

    open fun updateUI() {}

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        updateUI()
        startTimer()
    }

    override fun onResume() {
        super.onResume()
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        stopTimer()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        stopTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        stopTimer()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == TIMER_ID_UI_UPDATE) {
            updateUI()
            // Each tick schedules the next, so redraws repeat every interval until stopTimer
            // clears the queue.
            handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false
    }

    private val userPrefChangeListener: OnUserPreferenceChangeListener =
        object : OnUserPreferenceChangeListener {
            override fun onUserPreferenceChanged(key: String) {
                if (key == appContext.getString(R.string.key_prefs_country)) {
                    // Posting moves the redraw onto the handler's thread, whatever thread reports
                    // the change.
                    handler.post { updateUI() }
                }
            }
        }

    companion object {
        private val disabledStateColor = R.color.time_remaining_material_stopped

        /**
         * Index i of each step list picks colorSet[i], and the first step the value falls at or
         * under wins.
         */
        private val percentageStepSet = listOf(0, 50, 100)
        private val colorSet = listOf(
            R.color.time_remaining_red,
            R.color.time_remaining_amber,
            R.color.time_remaining_green
        )

        /**
         * Zero or less left is red, up to three hours is amber, and up to 1000 days is green;
         * anything longer keeps the disabled color.
         */
        private val timeStepSet = listOf(
            RDuration.ZERO,
            getHours(3),
            RDuration.standardDays(1000)
        )

        fun applyClockColor(
            appContext: Context,
            arcProgressClock: ArcProgress,
            timeMax: RDuration,
            timeLeft: RDuration,
            bottomSubText: String,
            usePercentage: Boolean
        ): Int {

            val timeMaxSec = timeMax.standardSeconds.toInt()
            val timeLeftSec = timeLeft.standardSeconds.toInt()
            // An expired clock shows a full arc: with a 36000 s max and -5 s left, progress is
            // 36000.
            val progress =
                if (timeLeft <= RDuration.ZERO) {
                    timeMaxSec
                } else {
                    timeLeftSec
                }

            val colorId = if (arcProgressClock.state != 1) {
                disabledStateColor
            } else {
                var chosenColor = disabledStateColor
                if (usePercentage) {
                    // Example: a 39600 s max with 7200 s left gives 81.8 % used and 18.2 % left,
                    // which is over 0 and at most 50, so amber. A zero max gives an infinite or
                    // NaN share that matches no step, which leaves the disabled color.
                    val percentageUsed = (timeMaxSec.toFloat() - timeLeftSec) / timeMaxSec.toFloat() * 100
                    val percentageLeft = 100 - percentageUsed
                    for (i in percentageStepSet.indices) {
                        if (percentageLeft <= percentageStepSet[i]) {
                            chosenColor = colorSet[i]
                            break
                        }
                    }
                } else {
                    for (i in timeStepSet.indices) {
                        if (timeLeft <= timeStepSet[i]) {
                            chosenColor = colorSet[i]
                            break
                        }
                    }
                }
                chosenColor
            }
            val chosenColor = ContextCompat.getColor(appContext, colorId)

            arcProgressClock.setMax(timeMaxSec)
            arcProgressClock.setProgress(progress)
            arcProgressClock.setFinishedStrokeColor(chosenColor)
            // When under a minute remains, this text is replaced below by a seconds-only text.
            arcProgressClock.setValueText(DateTimeUtil.format(timeLeft))
            arcProgressClock.setBottomSubtext(bottomSubText)
            arcProgressClock.setSuffixDisplay(false)

            // Only in state 0 is the text tinted with the arc color.
            if (arcProgressClock.state == 0) {
                arcProgressClock.setTextColor(ContextCompat.getColor(appContext, colorId))
            }

            //less than 1 minute left, show seconds
            if (RDuration.ZERO < timeLeft && timeLeft < RDuration.standardMinutes(1)) {
                arcProgressClock.setValueText(
                    PeriodFormatterBuilder()
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendSeconds()
                        .toFormatter()
                        .print(timeLeft.toPeriod())
                )
                arcProgressClock.setSuffixDisplay(true)
                arcProgressClock.setSuffixText("S")
            }

            // Callers get the duty-status stopped color, not the arc's disabled color, whenever no
            // step applied or the clock is not in state 1.
            return if (colorId == disabledStateColor)
                ContextCompat.getColor(appContext, R.color.duty_status_stopped)
            else
                ContextCompat.getColor(appContext, colorId)
        }
    }

}
