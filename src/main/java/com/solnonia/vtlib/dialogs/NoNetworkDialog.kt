/*
 * Shows a connectivity-error alert with an error code. Depending on the account's enabled
 * features, the alert either only acknowledges the error or also offers to continue without
 * syncing. newInstance packs the title, an optional retry label, the error code, the account name
 * and the caller's permission into arguments. onCreateDialog reads them back, decides
 * allowContinueWithoutNetwork and picks the message and buttons. onClick turns the pressed button
 * into a callback on the target fragment or, failing that, the activity. It relies on
 * onCreateDialog having run first, because the positive button's meaning depends on the field set
 * there.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.isEldEnabled

class NoNetworkDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    /**
     * Written only in onCreateDialog and read by onClick; stays false until the dialog is built.
     */
    private var allowContinueWithoutNetwork: Boolean = false

    interface NoNetworkDialogListener {
        fun onRetryClick(fragment: DialogFragment)
        fun onContinueWithoutNetworkClick(fragment: DialogFragment, accountName: String?)
        fun onAcknowledgeNoNetworkClick(fragment: DialogFragment)
        fun onCancelClick(fragment: DialogFragment)
    }

    /**
     * The target fragment wins over the activity. If neither implements the interface, clicks
     * reach no callback but still cancel the dialog.
     */
    private val dialogListener: NoNetworkDialogListener?
        get() {
            val targetFrag = targetFragment
            val act = activity

            return when {
                targetFrag is NoNetworkDialogListener -> targetFrag
                act is NoNetworkDialogListener -> act
                else -> null
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")
        val title = args.getString("title")
        val neutralButtonText = args.getString("neutralButtonText")
        val allowContinue = args.getBoolean("allow_continue_without_network")
        val errorCode = args.getInt("error_code")
        val accountGeneral = appComponent.accountGeneral
        // If no account matches the stored name, continuing is never offered, whatever the caller
        // passed.
        val account = accountGeneral.getAccountByName(args.getString("account_name"))

        // Continuing needs the caller's flag, a found account, and either isEldEnabled being false
        // or an existing unidentified account. Example: flag true, account found, isEldEnabled
        // true, getUnidentifiedAccount null gives false, so only OK is shown.
        allowContinueWithoutNetwork = if (account != null && allowContinue) {
            val userServerId = accountGeneral.getUserServerIdFromAccount(account)
            val enabledFeatures = appComponent.userDbHelper.getEnabledFeaturesByUserServerId(userServerId)
            val devicePrefs = appComponent.devicePrefs
            !enabledFeatures.isEldEnabled(devicePrefs) || accountGeneral.getUnidentifiedAccount() != null
        } else {
            false
        }

        val message: String
        val positiveButtonText: String
        val negativeButtonText: String

        if (allowContinueWithoutNetwork) {
            // The error code is formatted into the string resource so the user sees which failure
            // occurred.
            message = resources.getString(R.string.error_connectivity_no_sync, errorCode)
            positiveButtonText = resources.getString(R.string.continue_without_syncing)
            negativeButtonText = resources.getString(R.string.cancel)
        } else {
            message = resources.getString(R.string.error_connectivity, errorCode)
            positiveButtonText = resources.getString(R.string.ok)
            negativeButtonText = ""
        }

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))

        builder.setPositiveButton(positiveButtonText, this)
        builder.setCancelable(false)
        builder.setTitle(title)
        builder.setMessage(message)

        if (!TextUtils.isEmpty(negativeButtonText)) builder.setNegativeButton(negativeButtonText, this)
        // Retry appears only when newInstance got retry true and continuing is allowed; in
        // acknowledge-only mode the label is ignored.
        if (!TextUtils.isEmpty(neutralButtonText) && allowContinueWithoutNetwork) builder.setNeutralButton(neutralButtonText, this)

        val dialog: AlertDialog = builder.create()
        // Outside taps cannot dismiss the alert, so a button press is the way out.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val args = arguments ?: throw IllegalArgumentException("Arguments are required")
        val accountName = args.getString("account_name")
        val listener = dialogListener

        listener?.let { listener ->
            when (which) {
                // The same positive button either continues offline or just acknowledges,
                // depending on the mode chosen in onCreateDialog.
                DialogInterface.BUTTON_POSITIVE -> if (allowContinueWithoutNetwork) {
                    listener.onContinueWithoutNetworkClick(this, accountName)
                } else {
                    listener.onAcknowledgeNoNetworkClick(this)
                }

                DialogInterface.BUTTON_NEUTRAL -> listener.onRetryClick(this)
                DialogInterface.BUTTON_NEGATIVE -> listener.onCancelClick(this)
            }
        }

        // Runs after every button, including when no listener was found.
        dialog.cancel()
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the view's teardown on a
        // configuration change from being reported as a dismissal that would remove the fragment.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        /**
         * retry selects the neutral label and isNetworkAvailable selects the title. The keys
         * written here must match those read in onCreateDialog and onClick.
         */
        fun newInstance(
                resources: Resources,
                account: String,
                errorCode: Int,
                allowContinueWithoutNetwork: Boolean,
                isNetworkAvailable: Boolean,
                retry: Boolean
        ): NoNetworkDialog {
            val title: String?
            val neutralButtonText: String?

            if (retry) {
                neutralButtonText = resources.getString(R.string.retry)
            } else {
                neutralButtonText = null
            }

            if (isNetworkAvailable) {
                title = resources.getString(R.string.error_connectivity_title)
            } else {
                title = resources.getString(R.string.error_connectivity_no_internet_title)
            }

            val args = Bundle().apply {
                putBoolean("allow_continue_without_network", allowContinueWithoutNetwork)
                putString("account_name", account)
                putInt("error_code", errorCode)
                putString("neutralButtonText", neutralButtonText)
                putString("title", title)
            }

            return NoNetworkDialog().apply {
                arguments = args
                // Retained across configuration changes, which the check in onDestroyView depends
                // on.
                setRetainInstance(true)
            }
        }
    }
}
