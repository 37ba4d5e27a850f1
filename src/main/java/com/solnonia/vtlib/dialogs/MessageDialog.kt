/*
 * Shows a titled message with one button and reads its cancelability from an optional extras
 * bundle. Clicking the button reports to the first available receiver among the target fragment,
 * activity, parent fragment and listener, then dismisses. Every dismissal also notifies the
 * listener. The view binding lives only from onCreateDialog to onDestroyView, and newInstance
 * marks the fragment retained, which enables the dismiss-message clearing on view teardown.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogMessageBinding

class MessageDialog : VtDialogFragment() {

    private var _binding: DialogMessageBinding? = null
    /**
     * Throws if used outside the window between onCreateDialog and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Used for clicks only when no target, activity or parent fragment receives them, but always
     * used for dismissals.
     */
    private var listener: MessageDialogListener? = null

    /**
     * Returns this so it can be chained onto newInstance.
     */
    fun setListener(listener: MessageDialogListener): MessageDialog {
        this.listener = listener
        return this
    }

    interface MessageDialogListener {
        fun onDialogButtonClick(fragment: DialogFragment) {}
        fun onMessageDialogDismiss(fragment: DialogFragment) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogMessageBinding.inflate(dialogActivityLayoutInflater)

        val title = requireArguments().getString(ARG_TITLE)
        val message = requireArguments().getString(ARG_MESSAGE)
        // Falls back to the OK string when the stored value is null; for example, newInstance with
        // buttonText left null shows OK.
        val buttonText = requireArguments().getString(ARG_BUTTON_TEXT, getString(R.string.ok))
        val extras = requireArguments().getBundle(ARG_EXTRAS)
        // Defaults to cancelable when the extras or the flag are absent.
        val isCancelable = extras?.getBoolean(EXTRA_IS_CANCELABLE, true) ?: true

        binding.messageDialogTitle.text = title
        binding.messageDialogMessage.text = message
        binding.okBtn.text = buttonText
        binding.okBtn.setOnClickListener {
            // report the click to the target fragment as a result, else to the activity, parent fragment or listener
            val target = targetFragment
            val activity = activity
            val parentFragment = parentFragment
            if (target != null) {
                // Delivers result code 1 with no data to the target's request code.
                target.onActivityResult(targetRequestCode, 1, null)
            } else if (activity is MessageDialogListener) {
                activity.onDialogButtonClick(this)
            } else if (parentFragment is MessageDialogListener) {
                parentFragment.onDialogButtonClick(this)
            } else listener?.onDialogButtonClick(this)
            // Dismisses whichever receiver handled the click, which also triggers onDismiss.
            dismiss()
        }

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
        builder.setView(binding.root)
        // The back key and outside touches both follow the same flag.
        builder.setCancelable(isCancelable)

        return builder.create().apply {
            setCanceledOnTouchOutside(isCancelable)
        }
    }

    override fun onDestroyView() {
        // We must set null the dismiss message
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
        // Cleared after super so the binding does not outlive the dialog's views.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for any dismissal, whether by button, back key or outside touch.
        listener?.onMessageDialogDismiss(this)
    }

    companion object {

        const val EXTRA_IS_CANCELABLE = "EXTRA_IS_CANCELABLE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_EXTRAS = "ARG_EXTRAS"

        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String? = null,
            extras: Bundle? = null
        ): MessageDialog {
            val bundle = Bundle().apply {
                // A null title becomes an empty string, while the message and button text are
                // stored as they are.
                putString(ARG_TITLE, title ?: "")
                putString(ARG_MESSAGE, message)
                putString(ARG_BUTTON_TEXT, buttonText)
                // Always stores a bundle, so extras are non-null in onCreateDialog for dialogs
                // made here.
                putBundle(ARG_EXTRAS, extras ?: Bundle())
            }
            return MessageDialog().apply {
                arguments = bundle
                // Retaining the instance is what makes the dismiss-message clearing in
                // onDestroyView apply.
                retainInstance = true
            }
        }
    }
}
