/*
 * The presenter gets its view through setView and answers with populate, alarm switch, dismiss and
 * cancel calls; startBreak takes the chosen spinner row id, its label and the alarm choice.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import com.solnonia.hosrules.model.RCountry

/**
 * The start break dialog (StartBreakDialog) and what starts the break (StartBreakPresenter).
 */
interface StartBreakContract {

    interface View {
        fun cancel()

        /** Fills the break spinner with the break options of [country]. */
        fun populateSpinners(country: RCountry)

        /**
         * The presenter sets the alarm switch only through this call and the one below.
         */
        fun setAlarmSwitchOff()

        fun setAlarmSwitchOn()

        fun dismissDialog()
    }

    interface Presenter {
        fun setView(view: View)

        fun cancel()

        /** [spinnerId] is the row id of the chosen break option; [breakNote] its label. */
        fun startBreak(spinnerId: Long, breakNote: String, shouldSetAlarm: Boolean)
    }
}
