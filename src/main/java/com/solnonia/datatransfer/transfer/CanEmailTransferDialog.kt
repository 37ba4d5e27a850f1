/*
 * Gathers a recipient address and an optional comment, hands them to the view model to run a data
 * transfer, and closes itself once a result arrives. The OK button checks the address, shows a
 * progress dialog, then calls performTransfer. A collector started in onCreate watches the view
 * model's result state, shows an error or success message, and dismisses both dialogs. The
 * progressDialog reference is kept across recreation through the saved instance state, so a new
 * instance can still dismiss the progress dialog shown by the old one.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogSendEmailBinding
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.NetworkUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

class CanEmailTransferDialog : VtDialogFragment() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The factory comes from injection in onAttach, so this lazy view model must not be read
     * before onAttach runs.
     */
    private val viewModel: CanEmailTransferViewModel by viewModels(factoryProducer = { viewModelFactory })
    private lateinit var commentEt: EditText
    private lateinit var toAddressEt: EditText
    @Inject lateinit var networkUtils: NetworkUtils
    private var progressDialog: ProgressDialogFragment? = null

    private var _binding: DialogSendEmailBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; any read outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the factory and networkUtils are set before any
        // restored state or lifecycle code needs them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Gets back the progress dialog saved in onSaveInstanceState so the result collector
            // can dismiss it; the safe cast leaves null if nothing of that type was saved.
            progressDialog = parentFragmentManager
                .getFragment(savedInstanceState, KEY_PROGRESS_DIALOG) as? ProgressDialogFragment
        }

        // Collection pauses while the fragment is stopped; the state flow keeps its latest value,
        // so a result set in the meantime is still handled on restart.
        lifecycleScope.launchWhenStarted {
            viewModel.dataTransferResultState.collect {
                when (it) {
                    DataTransferResult.DataGenerationFailure -> {
                        AlertDialog.Builder(requireContext()).apply {
                            setTitle(R.string.error)
                            setMessage(R.string.data_transfer_generation_failure)
                            setPositiveButton(R.string.accept) { _, _ -> }
                        }.create().show()
                    }

                    DataTransferResult.EmailFailure -> {
                        Toast.makeText(
                            appContext,
                            appContext.getString(R.string.data_transfer_failure_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    DataTransferResult.NoNetworkFailure -> {
                        showNoNetworkWarning()
                    }

                    DataTransferResult.Success -> {
                        Toast.makeText(
                            appContext,
                            appContext.getString(R.string.data_transfer_success_message),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {}
                }

                // NotStarted is the flow's starting value, so the collector sees it first and must
                // not close on it; any other value ends the transfer, and both the progress dialog
                // and this dialog are dismissed.
                if (it != DataTransferResult.NotStarted) {
                    // Allowing state loss avoids a failure if the result lands after state was
                    // saved.
                    progressDialog?.dismissAllowingStateLoss()
                    progressDialog = null
                    dismiss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogSendEmailBinding.inflate(dialogActivityLayoutInflater)
        val hasVbusConnection = requireArguments().getBoolean(ARG_HAS_VBUS_CONNECTION)

        commentEt = binding.commentEt
        toAddressEt = binding.toAddressEt

        binding.fromAddressWrapper.visibility = View.GONE
        binding.commentWrapper.visibility = View.VISIBLE
        binding.commaHintTv.visibility = View.GONE

        binding.cancelBtn.setOnClickListener { dismiss() }

        binding.okBtn.setOnClickListener {
            val emailUtil = EmailUtil(appContext)
            val toIsValid = emailUtil.isEmailValid(toAddressEt.text.toString())

            // An empty field and a badly formed address both show the same inline error and keep
            // the dialog open.
            if (toAddressEt.text.isEmpty() ||
                !toIsValid
            ) {
                toAddressEt.error =
                    getString(R.string.error_invalid_recipient)
                toAddressEt.requestFocus()
            } else {
                beginTransfer(hasVbusConnection)
            }
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.ri_data_transfer_description)
            .setView(binding.root)
            .create()
        // With outside touches ignored, the cancel and OK buttons are the only ways to close the
        // dialog while it waits for input.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only an attached fragment can be put into the bundle, so a progress dialog that is not
        // added is not saved.
        progressDialog?.takeIf { it.isAdded }?.let {
            parentFragmentManager.putFragment(outState, KEY_PROGRESS_DIALOG, it)
        }
    }

    private fun beginTransfer(hasVbusConnection: Boolean) {
        // Repeated OK taps reuse the existing progress dialog instead of stacking another one; the
        // view model likewise ignores calls while a transfer is running.
        if (progressDialog == null) {
            val progressMsg = appContext.getString(R.string.data_transfer_progress_message)
            progressDialog = ProgressDialogFragment.newInstance(null, progressMsg)
            progressDialog?.showDialog(parentFragmentManager)
        }

        viewModel.performTransfer(
            commentEt.text.toString(),
            hasVbusConnection,
            toAddressEt.text.toString()
        )
    }

    internal fun showNoNetworkWarning() {
        val msg = appContext.getString(R.string.error_connectivity)
        MessageDialog
            .newInstance(appContext.getString(R.string.error_connectivity_title), msg, null, null)
            .show(parentFragmentManager, null)
    }

    companion object {

        private const val ARG_HAS_VBUS_CONNECTION = "HAS_VBUS_CONNECTION"
        private const val KEY_PROGRESS_DIALOG = "PROGRESS_DIALOG"

        /**
         * The VBUS flag travels in the arguments bundle, so onCreateDialog can still read it after
         * the fragment is recreated.
         */
        fun newInstance(hasVbusConnection: Boolean): CanEmailTransferDialog {
            val bundle = Bundle()
            bundle.putBoolean(ARG_HAS_VBUS_CONNECTION, hasVbusConnection)

            val dialog = CanEmailTransferDialog()
            dialog.arguments = bundle

            return dialog
        }
    }
}
