/*
 * Pairs a dialog view that the presenter can only dismiss with a presenter that checks a work
 * shift's additional hours and then records them. Both presenter methods take the same shift
 * bounds, four durations and option flag. When isOptionOne is false, only the off-duty and on-duty
 * durations count.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * The Canadian additional hours dialog (CanAdlHoursInputDialog) and what records the hours
 * (AdditionalHoursPresenter).
 */
interface AdditionalHoursContract {

    /**
     * The presenter closes the dialog through this before the hours are saved.
     */
    interface View {
        fun dismissDialog()
    }

    /**
     * publishAdlHoursEvent does not recheck the sums, so isValidAdlHours is the only check before
     * saving.
     */
    interface Presenter {
        /** True when the entered durations fill the work shift exactly. */
        @Suppress("LongParameterList")
        fun isValidAdlHours(
            workShiftStart: RDateTime,
            workShiftEnd: RDateTime,
            drivingDuration: RDuration,
            offDutyDuration: RDuration,
            onDutyDuration: RDuration,
            sleeperDuration: RDuration,
            isOptionOne: Boolean
        ): Boolean

        /**
         * Records the additional hours of a work shift; [currentCanAdlHours], the record the
         * shift had before, is replaced by the new one.
         */
        @Suppress("LongParameterList")
        fun publishAdlHoursEvent(
            currentCanAdlHours: IDriverHistory?,
            workShiftStart: RDateTime,
            workShiftEnd: RDateTime,
            drivingDuration: RDuration,
            offDutyDuration: RDuration,
            onDutyDuration: RDuration,
            sleeperDuration: RDuration,
            isOptionOne: Boolean
        )
    }
}
