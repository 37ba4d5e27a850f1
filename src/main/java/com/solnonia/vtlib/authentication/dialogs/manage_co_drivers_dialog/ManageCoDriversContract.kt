/*
 * Declares the presenter that a co-driver management dialog is given; ManageCoDriversDialog
 * receives an implementation through its injector.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.vtlib.model.IUserSession

interface ManageCoDriversContract {

    interface Presenter {
        /**
         * Records, at a switch of the active driver, the remark of the driver who takes the role
         * and of the one who gives it up.
         */
        fun createRemarksForCodriverSwitch(primaryDriver: IUserSession?, coDriver: IUserSession?)
    }
}
