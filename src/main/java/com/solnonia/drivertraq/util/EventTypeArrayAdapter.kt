/*
 * Supplies duty-status choices to a spinner, showing each event type by its label string. On the
 * current day's daily, it disables the item that equals the current duty-status type when that
 * status began at or before timestamp, unless the last active event is personal conveyance or yard
 * moves. isEnabled reads both events from the foreground session's rHosAlg. getDropDownView
 * applies the enabled state to each row's text view, while getView only sets the label for the
 * closed spinner.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession

class EventTypeArrayAdapter(
        context: Context,
        private var timestamp: RDateTime?,
        private val layoutId: Int,
        private val textViewId: Int,
        private val eventTypes: List<REventType>,
        private val daily: IDriverDaily
) : ArrayAdapter<REventType>(context, layoutId, textViewId, eventTypes) {

    /**
     * The session is captured once at construction, and isEnabled dereferences it with !! on a
     * current day, so a foreground session must exist then.
     */
    private val userSession: IUserSession? = VtApplication.getApplicationState(context).foregroundSession

    override fun isEnabled(position: Int): Boolean {
        if (daily.isCurrentDay) {
            // On the current day, timestamp must also be non-null because of the !! below.
            val session = userSession!!
            val lastActiveEvent = session.rHosAlg.lastActiveEvent
            val currentDutyStatusEvent = session.rHosAlg.currentDutyStatusEvent

            // Example: if OnDuty began at 08:00 and timestamp is 09:00, the OnDuty item is
            // disabled; with a timestamp of 07:00 it stays enabled.
            if (currentDutyStatusEvent.eventType == getItem(position) && currentDutyStatusEvent.eventTime <= timestamp!!) {
                if (lastActiveEvent.isPersonalConveyance || lastActiveEvent.isYardMoves) {
                    return true
                }
                return false
            }
            return true
        }
        return true
    }

    /**
     * Reads from the constructor list directly, so positions always match eventTypes.
     */
    override fun getItem(position: Int): REventType {
        return eventTypes[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val textView = view.findViewById<TextView>(textViewId)
        textView.text = context.getString(getItem(position).label)
        // Disabled rows are still listed; only their text view is marked disabled.
        textView.isEnabled = isEnabled(position)
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused when given; otherwise a new row is inflated from
        // layoutId.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val textView = view.findViewById<TextView>(textViewId)
        textView.text = context.getString(getItem(position).label)
        return view
    }
}
