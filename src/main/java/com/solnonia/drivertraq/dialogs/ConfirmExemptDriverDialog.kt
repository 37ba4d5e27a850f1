/*
 * Asks whether the driver is exempt and records the answer as the ShortHaulNoLog HOS exception.
 * The exception is stored in two places: today's daily record and the user preference set. After
 * either button, both are written and a preference sync is requested. The helpers come from
 * appComponent in onCreate, so onClick depends on onCreate having run.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

class ConfirmExemptDriverDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var syncHelper: SyncHelper

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        driverDailyUtil = appComponent.driverDailyUtil
        syncHelper = appComponent.syncHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        with(builder) {
            setTitle(getString(R.string.ed_confirmation_dialog_title))
            setMessage(getString(R.string.ed_confirmation_dialog_message))
            setPositiveButton(resources.getString(R.string.yes), this@ConfirmExemptDriverDialog)
            setNegativeButton(resources.getString(R.string.no), this@ConfirmExemptDriverDialog)
        }

        return builder.create()
    }

    companion object {
        fun newInstance() = ConfirmExemptDriverDialog()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The daily record for the current moment is read from the session's cache.
        val now = RDateTime.now()
        val daily = userSession.getDriverDailyCache().getDaily(now)
        // Mutable copy of the stored set; the preference is replaced only by the assignment after
        // the button cases.
        val exceptions = userPrefs.hosExceptions.toMutableSet()

        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Yes adds the exception only for USA users. For any other country nothing
                // changes, but the daily is still saved and a sync still starts.
                if (userPrefs.country == RCountry.USA) {
                    daily.exceptions = daily.exceptions + RHosException.ShortHaulNoLog
                    exceptions.add(RHosException.ShortHaulNoLog)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                // No removes the exception whatever the country; removing an absent exception
                // leaves both sets unchanged.
                daily.exceptions = daily.exceptions - RHosException.ShortHaulNoLog
                exceptions.remove(RHosException.ShortHaulNoLog)
            }
        }

        // Saves the daily, then the preference, then asks for an incremental sync so the
        // preference change is sent on.
        driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.hosExceptions = exceptions
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        dialog.dismiss()
    }
}
