/*
 * Shows a non-cancelable dialog with a title, a message in the dialog_progress layout and an
 * optional Cancel button. It guards against being added twice and against dismissing while not
 * resumed. showDialog adds it by tag only when nothing holds that tag and it is not already added,
 * showing or committed. dismissDialog dismisses at once when resumed; otherwise it records the
 * request and onResume finishes it. isCommitted and isDismissing are the state shared by these
 * paths.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.vtlib.R

class ProgressDialogFragment : AppCompatDialogFragment() {

    /**
     * Set as soon as the add is committed, before isAdded turns true, so a second showDialog call
     * in that gap does not add again; cleared only by a completed dismissDialog.
     */
    private var isCommitted: Boolean = false
    /**
     * Marks a pending dismissal that could not run because the fragment was not added and resumed.
     */
    private var isDismissing: Boolean = false

    interface ProgressDialogListener {
        fun onButtonClick(fragment: DialogFragment, which: Int)
    }

    private var listener: ProgressDialogListener? = null

    private val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        // Without arguments there is no button and the title and message are empty strings.
        val hasButton = args?.getBoolean(ARG_HAS_CANCEL_BUTTON) ?: false

        val contentView = layoutInflater.inflate(R.layout.dialog_progress, null)
        val messageTv = contentView.findViewById<TextView>(R.id.messageTv)

        messageTv.text = args?.getString(ARG_MESSAGE) ?: ""

        val builder = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setTitle(args?.getString(ARG_TITLE) ?: "")
            setView(contentView)
        }

        if (hasButton) {
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                dialog.dismiss()
                // Reports the button after dismissing; nothing is called while listener is null.
                listener?.onButtonClick(this, which)
            }
        }

        return builder.create().apply { setCanceledOnTouchOutside(false) }
    }

    fun showDialog(fragmentManager: FragmentManager, dialogTag: String = "ProgressDialog") {
        val existingDialog = fragmentManager.findFragmentByTag(dialogTag)
        
        if (!isAdded && existingDialog == null && !isShowing && !isCommitted) {
            fragmentManager.beginTransaction().apply {
                add(this@ProgressDialogFragment, dialogTag)
                // Allows showing even after the host saved its state, at the cost that the add may
                // not survive state restoration.
                commitAllowingStateLoss()
            }
            isCommitted = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Completes a dismissal requested while the fragment was paused or not yet resumed.
        if (isDismissing) dismissDialog()
    }

    fun dismissDialog() {
        isDismissing = true
        // If this fails, isDismissing stays true so the next onResume retries.
        if (isAdded && isResumed) {
            dismissAllowingStateLoss()
            isCommitted = false
            isDismissing = false
        }
    }

    companion object {
        private const val ARG_HAS_CANCEL_BUTTON = "ARG_HAS_CANCEL_BUTTON"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_TITLE = "ARG_TITLE"

        fun newInstance(title: String?, message: String, hasCancelButton: Boolean = false): ProgressDialogFragment {
            val args = Bundle().apply {
                putBoolean(ARG_HAS_CANCEL_BUTTON, hasCancelButton)
                putString(ARG_MESSAGE, message)
                putString(ARG_TITLE, title)
            }
            return ProgressDialogFragment().apply {
                // Disables back-press dismissal on the fragment side, matching
                // setCancelable(false) on the builder.
                isCancelable = false
                arguments = args
            }
        }
    }
}
