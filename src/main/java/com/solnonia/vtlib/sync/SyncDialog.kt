/*
 * Shows a modal progress dialog while one sync request per account runs through SyncHelper, then
 * reports the outcome to a listener, a target fragment or the activity. Settings arrive as
 * fragment arguments built by newInstance. onCreate starts the requests (or records a network
 * failure) and registers the fragment as a SyncListener, whose callbacks update two progress bars
 * and drop finished requests from a map keyed by request id. Once that map empties, failures open
 * either the no-network dialog or a retry confirmation, and a retry re-sends only the failed
 * accounts. Results go out through the private onSyncComplete(Int), which unregisters the
 * listener, delivers the result and dismisses the dialog.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogSyncBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.NetworkUtils
import java.io.IOException

/**
 * Acts both as the listener for the no-network dialog's buttons and as the receiver of SyncHelper
 * progress callbacks, so all state below is changed from both sources.
 */
class SyncDialog : VtDialogFragment(),
    NoNetworkDialog.NoNetworkDialogListener,
    SyncListener {

    // BEGIN View Binding
    private var _binding: DialogSyncBinding? = null

    /**
     * Only valid between onCreateDialog, which inflates the binding, and the end of the fragment;
     * reading it earlier throws.
     */
    private val binding get() = _binding!!
    // END View Binding

    private lateinit var progressBarAccount: ProgressBar
    private lateinit var progressBarObject: ProgressBar
    private lateinit var tvAccount: TextView
    private lateinit var tvObject: TextView
    private lateinit var tvAccountProgress: TextView
    private lateinit var tvObjectProgress: TextView

    private lateinit var syncHelper: SyncHelper
    private lateinit var networkUtils: NetworkUtils

    /**
     * Requests still outstanding, keyed by the id SyncHelper returns. Completion, cancel and
     * timeout remove entries, and the map's size drives both account progress and the decision
     * that the whole batch has finished.
     */
    private val syncRequestIdToAccountMap = LongSparseArray<Account>()

    /**
     * Copied into every SyncRequest built by syncAccounts.
     */
    private var cancelOnError = false

    /**
     * Passed to the no-network dialog to decide whether it offers continuing without a network.
     */
    private var allowSkipOnNetworkError = false

    /**
     * Chooses the failure path: true shows the connectivity dialog, false shows the retry
     * confirmation.
     */
    private var hasIoErrors = false

    /**
     * Starts as the accounts from the arguments, and a retry narrows it to the accounts that
     * failed.
     */
    private var accountsToSync: ArrayList<Account> = ArrayList()

    private val syncFailedList: ArrayList<Account> = ArrayList()

    private var syncDialogListener: SyncDialogListener? = null

    /**
     * -1 means no error code has been recorded yet, so the first code reported wins until a retry
     * resets it.
     */
    private var lastErrorCode = -1

    /**
     * Object type whose FINISHING progress ends the dialog early with RESULT_OK; null leaves the
     * dialog waiting for every request to complete.
     */
    private var stopSyncAfterComplete: ServerObjectType? = null

    /**
     * Object counts from the latest callback of any tracked request, so with several accounts they
     * show whichever request reported last.
     */
    private var syncCountTotal: Int = 0

    private var syncCountComplete: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each !! throws if the component lacks that value, so attaching fails instead of syncing
        // without preferences or an account.
        appComponent.apply {
            // values read but not kept
            devicePrefs!!
            this@SyncDialog.networkUtils = networkUtils
            this@SyncDialog.syncHelper = syncHelper
            accountGeneral!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, its request map and its counters across configuration changes while
        // requests are still running.
        retainInstance = true

        arguments?.apply {

            // Arguments are read and requests sent only while the list is empty, so a retained
            // instance does not start a second batch.
            if (accountsToSync.isEmpty()) {
                val accounts = getParcelableArrayList<Account>(ARG_ACCOUNTS)
                    ?: throw IOException("com.solnonia.vtlib.sync.SyncDialog, accounts list is null")

                accountsToSync = accounts
                stopSyncAfterComplete = getSerializable(ARG_DISMISS_DIALOG_SYNC_REQUEST_TYPE) as ServerObjectType?
                cancelOnError = getBoolean(ARG_CANCEL_ON_ERROR, false)
                allowSkipOnNetworkError = getBoolean(ARG_ALLOW_SKIP_ON_NETWORK_ERROR, false)

                // With no network, every account is marked failed up front and onStart shows the
                // connectivity dialog instead of sending requests.
                if (networkUtils.isNetworkAvailable) {
                    syncAccounts()
                } else {
                    hasIoErrors = true
                    lastErrorCode = ErrorCode.IoError.value

                    syncFailedList.addAll(accountsToSync)
                }
            }
        } ?: throw IllegalArgumentException("Arguments are required.")

        // Registered after syncAccounts, so callbacks are matched against a map that is already
        // filled.
        syncHelper.addSyncListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        _binding = DialogSyncBinding.inflate(dialogActivityLayoutInflater)

        // Both setups run before anything is shown so the lateinit views exist before any progress
        // callback touches them.
        setupAccountProgressBar()
        setupObjectProgressBar()

        binding.syncDialogTitle.text = appContext.resources.getString(R.string.sync_dialog_title)

        // The cancel button appears only for dismissible dialogs and ends the sync with
        // RESULT_DISMISS instead of RESULT_CANCELED.
        if (arguments?.getBoolean(ARG_IS_DISMISSIBLE) == true) {
            binding.syncCancleBtn.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onSyncComplete(RESULT_DISMISS)
                }
            }
        }

        // Back and touches outside cannot close it, so the dialog ends only through a result path.
        val dialog = AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
            setCancelable(false)
        }.create().apply {
            setCanceledOnTouchOutside(false)
        }

        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Shows the connectivity dialog that onCreate could not open; the tag check inside keeps a
        // repeated onStart from stacking copies.
        if (hasIoErrors) {
            showErrorConnectivityDialog(false, accountsToSync.first())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // if the retry dialog is open, dismiss it as well
        val retryDialog = parentFragmentManager.findFragmentByTag(FRAG_TAG_RETRY) as ConfirmationDialog?
        val activity = activity

        // A retry confirmation owned by the parent fragment manager would otherwise outlive this
        // dialog, unless the activity itself is already finishing.
        if (retryDialog != null && activity != null && !activity.isFinishing) {
            retryDialog.dismissAllowingStateLoss()
        }

        syncHelper.removeSyncListener(this)
    }

    /**
     * Sends one expedited request per account and records each returned request id against its
     * account. Clearing the map first means a retry replaces, not adds to, the requests being
     * tracked.
     */
    private fun syncAccounts() {
        syncRequestIdToAccountMap.clear()

        accountsToSync.forEach {
            val builder = SyncRequest.Builder().apply {

                // The request type comes from the arguments and falls back to an incremental sync
                // when it is missing or of another type.
                setSyncRequestType(
                    arguments?.getSerializable(ARG_SYNC_REQUEST_TYPE) as? SyncRequestType
                        ?: SyncRequestType.INCREMENTAL_SYNC
                )

                setSyncPriority(SyncHelper.SyncPriority.SYNC_EXPEDITED)
                setSyncCountServerType(stopSyncAfterComplete)
                setAccount(it)
                setCancelOnError(cancelOnError)
            }

            val syncReq = builder.build()
            val syncContext = syncHelper.sync(syncReq)

            syncRequestIdToAccountMap.put(syncContext.requestId, it)
        }
    }

    private fun setupObjectProgressBar() {
        progressBarObject = binding.progressObject
        tvObject = binding.tvObject
        tvObjectProgress = binding.tvObjectProgress

        tvObject.text = appContext.resources.getString(R.string.initializing)
        // Restores progress when a retained instance rebuilds its dialog after counts have already
        // arrived; before the first callback the total is 0 and the bar keeps its defaults.
        if (syncCountTotal > 0) {
            progressBarObject.max = syncCountTotal
            progressBarObject.progress = syncCountComplete
        }
    }

    /**
     * Fills the "items finished out of" text with the shared counters, e.g. 4 and 10 give the
     * 4-of-10 form of that string.
     */
    private fun updateObjectProgress(message: String?) {
        progressBarObject.progress = syncCountComplete
        progressBarObject.max = syncCountTotal

        val text = java.lang.String.format(appContext.getString(R.string.items_finish_out_of), syncCountComplete, syncCountTotal)
        tvObjectProgress.text = text
        tvObject.text = message
    }

    private fun setupAccountProgressBar() {
        progressBarAccount = binding.progressAccount
        tvAccount = binding.tvAccount
        tvAccountProgress = binding.tvAccountProgress

        // The account bar appears only for two or more accounts, since one account has nothing to
        // count.
        if (accountsToSync.size > 1) {
            binding.containerAccountProgress.visibility = View.VISIBLE
            progressBarAccount.max = accountsToSync.size
            updateAccountProgress()
        }
    }

    /**
     * Completed accounts are those no longer in the map: 3 accounts with 2 requests outstanding
     * gives 3 - 2 = 1, shown as 1 out of 3. LongSparseArray keeps keys in ascending order, so
     * valueAt(0) names the account with the lowest outstanding request id.
     */
    private fun updateAccountProgress() {
        val completedCount = accountsToSync.size - syncRequestIdToAccountMap.size()

        if (syncRequestIdToAccountMap.size() > 0) {
            val accountName = syncRequestIdToAccountMap.valueAt(0).name
            val text = java.lang.String.format(appContext.getString(R.string.syncing_account), accountName)
            tvAccount.text = text
        }

        val progressText = java.lang.String.format(appContext.getString(R.string.items_finish_out_of), completedCount, accountsToSync.size)
        tvAccountProgress.text = progressText
        progressBarAccount.progress = completedCount
    }

    override fun onSyncStarted(syncRequestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int) {
        // Callbacks for request ids this dialog did not send are ignored; only the total is
        // updated, the completed count keeps its last value.
        val account = syncRequestIdToAccountMap[syncRequestId] ?: return
        this.syncCountTotal = syncCountTotal
        updateObjectProgress(resources.getString(R.string.starting))
    }

    override fun onSyncProgress(
        syncRequestId: Long,
        currentSyncObject: ServerObjectType,
        syncCountTotal: Int,
        syncCountComplete: Int,
        syncResult: SyncResult,
        progressType: String
    ) {
        // Counts are stored on every callback from a tracked request, but the text changes only
        // when a phase reports STARTING.
        val account = syncRequestIdToAccountMap[syncRequestId]
        if (account != null) {
            this.syncCountComplete = syncCountComplete
            this.syncCountTotal = syncCountTotal
            val message = "Syncing ${currentSyncObject.servName}..."

            if (progressType === "STARTING") {
                updateObjectProgress(message)
            }
        }

        // This check runs only for requests in the map. It ends the dialog early once the
        // object type chosen by the caller finishes, without waiting for the other objects.
        if ("FINISHING" == progressType && account != null) {
            if (currentSyncObject == stopSyncAfterComplete) {
                onSyncComplete(RESULT_OK)
            }
        }
    }

    /**
     * The request is removed and account progress redrawn before the result is examined, so the
     * counter includes this account. A failed result marks the account failed, and any I/O
     * exception in its stats sets hasIoErrors.
     */
    override fun onSyncComplete(syncRequestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, errorCode: Int?) {
        val account = syncRequestIdToAccountMap[syncRequestId]
        syncRequestIdToAccountMap.remove(syncRequestId)

        updateAccountProgress()

        if (syncResult.hasError()) {
            hasIoErrors = hasIoErrors || syncResult.stats.numIoExceptions > 0
            if (account != null) {
                syncFailedList.add(account)
            }
        }

        // we only care about the FIRST error code we get
        if (lastErrorCode == -1 && errorCode != null) {
            lastErrorCode = errorCode
        }

        // Only the last outstanding request decides the outcome: any failure leads to
        // handleSyncFailure with the first failed account, otherwise the dialog ends with
        // RESULT_OK.
        if (syncRequestIdToAccountMap.size() == 0) {

            if (syncFailedList.size > 0) {
                handleSyncFailure(syncFailedList.first())
            } else {
                onSyncComplete(RESULT_OK)
            }

        }
    }

    /**
     * Without a network the cancel is treated as an I/O failure; otherwise the dialog ends at once
     * with RESULT_CANCELED without waiting for other requests still in the map.
     */
    override fun onSyncCancelled(syncRequestId: Long, syncObjectType: ServerObjectType) {
        val account = syncRequestIdToAccountMap[syncRequestId] ?: return
        syncRequestIdToAccountMap.remove(syncRequestId)

        if (!networkUtils.isNetworkAvailable && account != null) {
            syncFailedList.add(account)
            hasIoErrors = true
            lastErrorCode = ErrorCode.IoError.value

            handleSyncFailure(account)
        } else {
            onSyncComplete(RESULT_CANCELED)
        }
    }

    /**
     * A timeout counts as an I/O failure, so the connectivity dialog is chosen; -2 is stored as
     * the error code it receives.
     */
    override fun onSyncTimeout(syncRequestId: Long, syncObjectType: ServerObjectType) {
        val account = syncRequestIdToAccountMap[syncRequestId] ?: return

        syncRequestIdToAccountMap.remove(syncRequestId)
        syncFailedList.add(account)
        hasIoErrors = true
        lastErrorCode = -2

        handleSyncFailure(account)
    }

    /**
     * When the fragment is not resumed no dialog is opened and the sync ends as cancelled. The
     * retry confirmation is tagged FRAG_TAG_RETRY so onDestroy can find and close it.
     */
    private fun handleSyncFailure(account: Account) {
        if (isResumed) {
            if (hasIoErrors) {
                showErrorConnectivityDialog(false, account)
            } else {

                val dialog = ConfirmationDialog.newInstance(
                    resources.getString(R.string.error_syncing_failed_title),
                    resources.getString(R.string.error_syncing_failed_message)
                )

                dialog.isCancelable = false
                dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        retrySync()
                    }

                    override fun onNegativeClick(dialog: DialogFragment) {
                        onSyncComplete(RESULT_CANCELED)
                    }
                })
                dialog.show(parentFragmentManager, FRAG_TAG_RETRY)
            }
        } else {
            onSyncComplete(RESULT_CANCELED)
        }
    }

    /**
     * Example: with accounts A, B and C where only B failed, retainAll leaves [B], the failure
     * state is cleared and a single new request is sent. The account bar is then reset to 0 out of
     * 1.
     */
    private fun retrySync() {
        // reset tracking of accounts to those that still need syncing
        accountsToSync.retainAll { syncFailedList.any { failed -> failed == it } }

        // clear the failures from the previous attempt
        syncFailedList.clear()

        hasIoErrors = false
        lastErrorCode = -1

        syncAccounts()

        progressBarAccount.progress = 0
        progressBarAccount.max = accountsToSync.size
        updateAccountProgress()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message on a retained instance keeps the dialog's dismiss from
        // being sent when its view is torn down during a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Without a network, forceShow opens a new no-network dialog even though one with that tag may
     * still be registered.
     */
    override fun onRetryClick(dialog: DialogFragment) {
        if (this.networkUtils.isNetworkAvailable) {
            retrySync()
        } else {
            showErrorConnectivityDialog(true, accountsToSync.first())
        }
    }

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) {
        onSyncComplete(RESULT_CANCELED)
    }

    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, reason: String?) {
        onSyncComplete(RESULT_OK)
    }

    override fun onCancelClick(dialog: DialogFragment) {
        onSyncComplete(RESULT_CANCELED)
    }

    /*
     * Show network retry dialog
     */
    private fun showErrorConnectivityDialog(forceShow: Boolean, account: Account) {
        // An existing dialog under FRAG_TAG_NO_NETWORK blocks a new one unless forceShow is set.
        val dialog = parentFragmentManager.findFragmentByTag(FRAG_TAG_NO_NETWORK)

        if (dialog == null || forceShow) {
            val dialogControls = NoNetworkDialog.newInstance(
                resources,
                account.name,
                lastErrorCode,
                allowSkipOnNetworkError,
                networkUtils.isNetworkAvailable,
                true
            )

            // Makes this fragment the target of the no-network dialog, with request code -1.
            dialogControls.setTargetFragment(this, -1)

            dialogControls.show(parentFragmentManager, FRAG_TAG_NO_NETWORK)
        }
    }

    fun setSyncDialogListener(syncDialogListener: SyncDialogListener) {
        this.syncDialogListener = syncDialogListener
    }

    /**
     * Unregisters first so no later callback reaches a finished dialog. The reported accounts come
     * from the arguments, not the list narrowed by retries. Delivery goes to the set listener,
     * else the target fragment, else the activity when it implements the interface. Target
     * fragments receive these result codes: -1, 1 for dismiss, and 2 for cancel.
     */
    private fun onSyncComplete(resultCode: Int) {
        syncHelper.removeSyncListener(this)

        val accounts = arguments?.getParcelableArrayList<Account>(ARG_ACCOUNTS) ?: arrayListOf()

        val targetFragment = targetFragment
        if (syncDialogListener != null) {
            when (resultCode) {
                RESULT_OK -> syncDialogListener!!.onSyncComplete(accounts)

                RESULT_CANCELED -> syncDialogListener!!.onSyncCancelled(accounts)

                RESULT_DISMISS -> syncDialogListener!!.onSyncDismissed(accounts)
            }
        } else if (targetFragment != null) {
            targetFragment.onActivityResult(targetRequestCode, resultCode, Intent())
        } else if (activity is SyncDialogListener) {
            when (resultCode) {
                RESULT_OK -> (activity as SyncDialogListener?)!!.onSyncComplete(accounts)

                RESULT_CANCELED -> (activity as SyncDialogListener?)!!.onSyncCancelled(accounts)

                RESULT_DISMISS -> (activity as SyncDialogListener?)!!.onSyncDismissed(accounts)
            }
        }

        // Inside an ExportedActivity the dialog is left showing after the result is delivered.
        if (activity !is ExportedActivity)
            dismissAllowingStateLoss()
    }

    /**
     * Every method receives the full account list passed to newInstance.
     */
    interface SyncDialogListener {

        fun onSyncComplete(accounts: ArrayList<Account>)

        fun onSyncCancelled(accounts: ArrayList<Account>)

        fun onSyncDismissed(accounts: ArrayList<Account>)
    }

    companion object {
        private const val ARG_SYNC_REQUEST_TYPE = "syncRequestType"
        private const val ARG_DISMISS_DIALOG_SYNC_REQUEST_TYPE = "dismissDialogSyncRequestType"
        private const val ARG_ACCOUNTS = "accounts"
        private const val ARG_ALLOW_SKIP_ON_NETWORK_ERROR = "allowSkipOnNetworkError"
        private const val ARG_CANCEL_ON_ERROR = "cancelOnError"
        /**
         * RESULT_CANCELED here is 2, not the Activity constant, so it cannot clash with RESULT_OK
         * (-1) or RESULT_DISMISS (1).
         */
        private const val RESULT_DISMISS = 1
        private const val RESULT_OK = Activity.RESULT_OK
        private const val RESULT_CANCELED = 2
        private const val FRAG_TAG_RETRY = "TAG_SYNC_RETRY_DIALOG"
        private const val FRAG_TAG_NO_NETWORK = "tag_no_network_dialog"
        private const val ARG_IS_DISMISSIBLE = "isDismissible"

        /**
         * Wraps the single account in a one-element list and delegates to the list form.
         */
        fun newInstance(
            account: Account,
            syncRequestType: SyncRequestType,
            dismissDialogServerType: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean
        ): SyncDialog {
            val accounts = ArrayList<Account>()

            return newInstance(
                accounts.apply {
                    add(account)
                },
                syncRequestType, dismissDialogServerType, isDismissible, cancelOnError, allowSkipOnNetworkError
            )
        }

        /**
         * Packs every option into the argument bundle that onCreate and syncAccounts read back.
         * Making the dialog non-cancelable here matches the builder settings in onCreateDialog.
         */
        fun newInstance(
            accounts: ArrayList<Account>,
            syncRequestType: SyncRequestType,
            dismissDialogServerType: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean
        ): SyncDialog {
            val args = Bundle().apply {
                putSerializable(ARG_SYNC_REQUEST_TYPE, syncRequestType)
                putSerializable(ARG_DISMISS_DIALOG_SYNC_REQUEST_TYPE, dismissDialogServerType)
                putBoolean(ARG_ALLOW_SKIP_ON_NETWORK_ERROR, allowSkipOnNetworkError)
                putBoolean(ARG_IS_DISMISSIBLE, isDismissible)
                putBoolean(ARG_CANCEL_ON_ERROR, cancelOnError)
                putParcelableArrayList(ARG_ACCOUNTS, accounts)
            }

            val dialog = SyncDialog()
            dialog.arguments = args
            dialog.isCancelable = false

            return dialog
        }
    }
}
