/*
 * The presenter fetches with the given session and time and answers only through the view's
 * spinner, list and error message calls.
 */
package com.solnonia.drivertraq.dvir

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.IUserSession

/**
 * The DVIR history screen (DvirHistoryFragment) and what fetches the history from the server
 * (DvirHistoryPresenter).
 */
interface DvirHistoryContract {

    interface View {
        fun startProgressSpinner()

        fun stopProgressSpinner()

        fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>)

        fun showErrorMessage(errorMessage: String)
    }

    interface Presenter {
        /** Fetches the certified DVIRs of the session's equipment, as of [instant]. */
        fun retrieveDvirFormHistory(userSession: IUserSession, instant: RDateTime)
    }
}
