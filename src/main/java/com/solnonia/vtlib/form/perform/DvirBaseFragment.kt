/*
 * Gives the DVIR screens their DvirCache and a main-thread Handler for the elapsed-time display.
 * The cache is found in onAttach by the DVIR id from the fragment's arguments, or else from the
 * activity's intent. refreshElapsedTimer writes the elapsed time and schedules one TICK a second
 * later. A subclass that shows the timer keeps the loop going by calling refreshElapsedTimer again
 * from handleMessage, and onPause removes any pending tick.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * Base of the screens of a DVIR being performed (the areas, an area's points, the finish and the
 * summary): they share the DVIR's cache, know whether the activity shows two panes, and show how
 * long the inspection has taken, kept current once a second while shown (each tick reaches
 * [handleMessage]).
 */
abstract class DvirBaseFragment : VtFragment(), Handler.Callback {

    lateinit var dvirCache: DvirCache
        private set

    lateinit var dvirUtil: DvirUtil
        private set

    /**
     * Bound to the main looper, so ticks arrive on the UI thread and can write to views.
     */
    private val timerHandler = Handler(Looper.getMainLooper(), this)

    val dvir: Dvir
        get() = dvirCache.dvir

    /**
     * True when the activity shows the areas and an area's points side by side.
     */
    val isOnMultiPane: Boolean
        get() = activity?.findViewById<android.view.View>(R.id.insp_item_list) != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dvirUtil = appComponent.dvirUtil
        // An argument of 0 counts as missing, so the intent's dvirId is used instead; that value
        // also defaults to 0.
        val dvirId = arguments?.getLong("dvirId", 0L)?.takeIf { it != 0L }
            ?: requireActivity().intent.getLongExtra("dvirId", 0L)
        // Fragments with the same id get their cache from the same getInstance call.
        dvirCache = DvirCache.getInstance(dvirId, appComponent)
    }

    override fun onPause() {
        // Removing the pending tick stops the loop while the screen is hidden. A subclass's
        // onResume restarts it.
        timerHandler.removeMessages(TICK)
        super.onPause()
    }

    /**
     * Shows the time since the inspection started in [view], and asks for the next tick.
     */
    fun refreshElapsedTimer(view: TextView) {
        view.text = DateTimeUtil.format(RDuration(dvir.startTime, RDateTime.now()), true)
        // Any queued tick is dropped first, so at most one is ever pending and repeated calls do
        // not speed the timer up.
        timerHandler.removeMessages(TICK)
        // No tick is scheduled while the fragment is not resumed, which ends the loop.
        if (isResumed) timerHandler.sendEmptyMessageDelayed(TICK, ONE_SECOND_MILLIS)
    }

    /**
     * The base consumes ticks without refreshing anything. Subclasses that show the timer override
     * this.
     */
    override fun handleMessage(msg: Message): Boolean = true

    companion object {
        private const val TICK = 1
        private const val ONE_SECOND_MILLIS = 1000L

        /**
         * The entry after the last area that leads to the finish of the DVIR; it has no points.
         */
        val finishArea: DvirArea = DvirArea().apply {
            // The id -1 marks the finish row, and the list code recognizes this entry by identity.
            id = -1L
            name = "Finish"
        }
    }
}
