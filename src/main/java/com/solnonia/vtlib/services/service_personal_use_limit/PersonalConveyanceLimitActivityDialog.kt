/*
 * This dialog activity tells the driver about the personal conveyance limit. The boolean extra
 * picks between the limit-reached message and the reset message, and touching outside the dialog
 * does not close it.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.os.Bundle

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class PersonalConveyanceLimitActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra defaults to true, so the limit-reached message is shown.
        val limitReached = intent.getBooleanExtra("ARG_LIMIT_REACHED", true)

        val message = if (limitReached) {
            appContext.getString(R.string.personal_conveyance_limit_dialog_msg)
        } else {
            appContext.getString(R.string.pc_limit_reset_msg)
        }
        val title = appContext.getString(R.string.personal_conveyance_limit_dialog_title)

        dialogTitle = title
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNegativeButton(appContext.getString(R.string.no), 8)
    }
}
