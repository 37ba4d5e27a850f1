/*
 * Shows each RCycle as a row in a spinner or dropdown, displaying its desc text. Both getView and
 * getDropDownView go through createItemView, which reuses or inflates a row and takes its enabled
 * state from isEnabled. The session is read once at construction; isEnabled consults it on every
 * call.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.TAG

class CycleListAdapter(
    context: Context,
    private val cycles: List<RCycle>,
    private val layoutResId: Int = android.R.layout.simple_spinner_dropdown_item,
    private val textViewResId: Int = android.R.id.text1
) : ArrayAdapter<RCycle>(context, layoutResId, textViewResId, cycles) {

    /**
     * Captured once at construction, so rows keep reading whichever session was in the foreground
     * when the adapter was built.
     */
    private val userSession: IUserSession = VtApplication.getApplicationState(context).foregroundSession

    override fun isEnabled(position: Int): Boolean {
        // A null item stops rendering with an exception tagged by this class.
        val cycle = getItem(position) ?: throw RuntimeException("$TAG null value")

        val driverCACycle = userSession.driverDailyCache.getDaily(RDateTime.now()).cycleCan
        val activeUserCycle = userSession.userPrefs.cycle

        // The country checks are evaluated but every cycle stays selectable
        if (isCanada(cycle)) {
            isUSA(activeUserCycle)
        }
        return true
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    private fun createItemView(position: Int, convertView: View?, group: ViewGroup): View {
        var mConvertView = convertView
        if (null == mConvertView) {
            // attachToRoot is false because the adapter's caller adds the returned row to the
            // parent.
            mConvertView = LayoutInflater.from(context).inflate(layoutResId, group, false)
        }

        // The layout must contain a TextView with textViewResId; the view is non-null here, either
        // passed in or inflated above.
        val textView = mConvertView!!.findViewById<TextView>(textViewResId)
        val cycle = cycles[position]
        textView.text = cycle.desc
        // Row styling follows isEnabled, so any future rule there shows up visually too.
        textView.isEnabled = isEnabled(position)

        return mConvertView
    }
}
