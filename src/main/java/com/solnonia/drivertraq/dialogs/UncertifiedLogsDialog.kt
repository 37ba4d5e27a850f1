package com.solnonia.drivertraq.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Dialog that lists the driver's recent daily logs still needing certification, lets each be
 * certified from its row, and closes itself once none remain.
 */
open class UncertifiedLogsDialog : VtDialogFragment() {

    /**
     * Shared backing list of the adapter. loadUncertifiedLogs refills it in place, so the adapter
     * only shows the new rows after notifyDataSetChanged.
     */
    private val uncertifiedLogs = ArrayList<IDriverDaily>()
    private lateinit var adapter: UncertifiedLogsAdapter
    private lateinit var resolver: ContentResolver
    private var logoutOnDismiss = false
    private var accountsToLogout: ArrayList<Account>? = null
    private lateinit var dateNow: RLocalDate

    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null
    private val TAG_CERTIFY_LOG_HELPER = "CertifyLogFragmentHelper"
    private val KEY_LOGOUT_ON_DISMISS = "LogoutOnDismiss"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept from attach so onResume and onPause can register and unregister the observer on the
        // same resolver.
        resolver = appContext.contentResolver
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and removed in onPause, so reloads happen only while the dialog
        // is in the foreground. With notifyForDescendants false, only changes on this exact URI
        // are delivered.
        resolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_uncertified_logs, null)

        // The key is the same string newInstance writes, and it defaults to false when arguments
        // are missing.
        logoutOnDismiss = arguments?.getBoolean(KEY_LOGOUT_ON_DISMISS, false) ?: false
        // Fixed once per dialog creation. Every day offset in loadUncertifiedLogs and the helper's
        // date are relative to this value.
        dateNow = rHosAlg.toRLocalDate(RDateTime.now())

        val lvUncertifiedLogs = view.findViewById<ListView>(android.R.id.list)
        adapter = UncertifiedLogsAdapter(requireContext(), uncertifiedLogs)
        lvUncertifiedLogs.adapter = adapter
        // The fragment's dialog is still null until onCreateDialog returns. So on this first load,
        // the empty-list dismissal at the end of loadUncertifiedLogs is skipped.
        loadUncertifiedLogs()

        val okBtnResId = if (logoutOnDismiss) R.string.logout_anyway else R.string.ok

        val okBtn = view.findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener {
            // The listener is told the dialog finished before it is dismissed.
            dialogClosedListener?.onFinish(this@UncertifiedLogsDialog)
            dismiss()
        }
        okBtn.text = getString(okBtnResId)

        val wrapper =
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)

        val builder = AlertDialog.Builder(wrapper)
        builder.setView(view)

        parentFragmentManager.apply {
            // Reuses a helper already added under this tag, for example after recreation, so only
            // one helper fragment exists per fragment manager.
            certifyLogFragmentHelper = findFragmentByTag(TAG_CERTIFY_LOG_HELPER) as CertifyLogFragmentHelper?
            if (certifyLogFragmentHelper == null) {
                val fragment = CertifyLogFragmentHelper.newInstance(dateNow)
                beginTransaction().apply {
                    add(fragment, TAG_CERTIFY_LOG_HELPER)
                    commit()
                }
                certifyLogFragmentHelper = fragment
            }
        }

        return builder.create()
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the view teardown during a
        // configuration change from also dismissing the fragment.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    private inner class UncertifiedLogsAdapter(context: Context, objects: List<IDriverDaily>) :
        ArrayAdapter<IDriverDaily>(context, 0, objects) {

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {

            // Reuses a recycled row when one is available and inflates a new one otherwise.
            val row = convertView ?: dialogActivityLayoutInflater
                .inflate(R.layout.uncertified_logs_row, parent, false)

            // The Holder is cached in the row's tag so the view lookups run once per inflated row.
            val holder = row.tag as Holder? ?: Holder(row)
            row.tag = holder

            val log = getItem(position)!!

            val logDateString = DateTimeUtil.formatFullDayOfWeekMmDD(
                log.logDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
            holder.tvUncertifiedLogDate.text = logDateString

            // The listener is reset on every bind so a recycled row certifies the date it
            // currently shows, not the one it showed before.
            holder.btnCertify.setOnClickListener {
                certifyLogFragmentHelper?.setEditDate(log.logDate)
                certifyLogFragmentHelper?.certifyLog()
            }

            return row
        }
    }

    private inner class Holder(row: View) {
        val tvUncertifiedLogDate = row.findViewById<TextView>(R.id.tvUncertifiedLogDate)
        val btnCertify = row.findViewById<Button>(R.id.btCertify)
    }

    /**
     * Rebuilds the list of days needing certification, oldest first. It is called at creation and
     * on each driver daily change.
     */
    private fun loadUncertifiedLogs() {
        uncertifiedLogs.clear()

        val currentDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val history = rHosAlg.getFirstValidDriverHistory()
        val firstEventDateTime = history?.eventTime

        // Counting down yields oldest to newest. For example, 3 uncertified days load dateNow
        // minus 2, minus 1, then dateNow itself.
        val uncertifiedDays = DriverDailyUtil.calcUncertifiedLogDays(currentDaily, rHosAlg, userPrefs.country)
        for (i in uncertifiedDays - 1 downTo 0) {
            val data = userSession.driverDailyCache.getDaily(dateNow.minusDays(i))
            // Without an integration, days before the first valid history event are skipped;
            // with no such event at all, the scan stops.
            val isBeforeJoinDate =
                when (appComponent.devicePrefs.getAppTypeIntegration()) {
                    AppType.NONE -> when (firstEventDateTime) {
                        null -> break
                        else -> data.logDate < firstEventDateTime.toRLocalDate()
                    }

                    else -> false
                }
            // A day is kept if it is uncertified, or certified but with newly accepted history
            // events, which means it needs recertifying.
            val skipLog = isBeforeJoinDate || (
                    data.certified && !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                        rHosAlg,
                        data
                    )
                    )
            when (skipLog) {
                true -> continue
                else -> uncertifiedLogs.add(data)
            }
        }

        adapter.notifyDataSetChanged()

        // Once every day is certified, the dialog reports completion and closes itself without
        // user action.
        if (uncertifiedLogs.isEmpty() && dialog != null) {
            dialogClosedListener?.onFinish(this)
            dismiss()
        }
    }

    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Notifications for other URIs, or ones without a URI, do not trigger a reload.
            if (uri == VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI) {
                loadUncertifiedLogs()
            }
        }
    }

    companion object {
        /**
         * The logout flag travels in the arguments, but accountsToLogout is only set on the field.
         * It therefore persists across configuration changes only because the instance is
         * retained.
         */
        fun newInstance(
            logoutOnDismiss: Boolean = false,
            accountsToLogout: ArrayList<Account>? = null
        ): UncertifiedLogsDialog {

            val dialog = UncertifiedLogsDialog()
            val args = Bundle()
            args.putBoolean("LogoutOnDismiss", logoutOnDismiss)
            dialog.arguments = args
            dialog.accountsToLogout = accountsToLogout
            dialog.retainInstance = true
            return dialog
        }
    }
}
