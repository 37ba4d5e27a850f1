/*
 * Shows a non-cancelable dialog where the user types an edit reason, then confirms or cancels.
 * Confirm accepts text of four or more characters and hands it to the first receiver that applies:
 * the listener set through setEditReasonDialogListener, the target fragment through
 * onActivityResult with "EXTRA_EDIT_REASON", or the host activity if it implements the listener
 * interface. Shorter text sets an error on the field instead. Cancel notifies the listener or
 * activity and always dismisses.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.vtlib.R

class EditReasonDialog : VtDialogFragment() {

    private lateinit var editReasonET: TextInputEditText
    private lateinit var positiveBtn: MaterialButton
    private lateinit var cancelBtn: MaterialButton
    /**
     * The set listener takes priority over the target fragment and the activity in both button
     * handlers.
     */
    private var listener: EditReasonDialogListener? = null

    fun setEditReasonDialogListener(listener: EditReasonDialogListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): EditReasonDialog {
            val dialog = EditReasonDialog()
            // Keeps this fragment object across configuration changes, so the listener field set
            // on it survives them.
            dialog.retainInstance = true
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the AlertDialog built below supplies the container.
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_note_reasons, null)
        editReasonET = view.findViewById<View>(R.id.editReasonET) as TextInputEditText
        positiveBtn = view.findViewById<View>(R.id.inputReasonConfirm) as MaterialButton
        positiveBtn.setOnClickListener {
            val editReasonText =
                editReasonET.text.toString()

            // For example, "abc" is rejected and "abcd" passes. Spaces count toward the length.
            if (editReasonText.length >= 4 && editReasonText.isNotEmpty()) {
                when {
                    listener != null -> {
                        listener!!.onPositiveClick(editReasonText)
                    }
                    targetFragment != null -> {
                        val intent = Intent()
                        intent.putExtra("EXTRA_EDIT_REASON", editReasonText)
                        // Calls the target fragment's onActivityResult directly with RESULT_OK and
                        // the original request code.
                        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                    }
                    // When none of the three receivers applies, the reason goes nowhere but the
                    // dialog can still close.
                    activity is EditReasonDialogListener -> {
                        (activity as EditReasonDialogListener).onPositiveClick(editReasonText)
                    }
                }
            } else {
                editReasonET.error = getString(R.string.scd_reason_char_error)
            }
            // Dismisses only while the field shows no error text, so a rejected reason keeps the
            // dialog open.
            if (editReasonET.error == null || editReasonET.error!!.isBlank()) {
                dialog?.dismiss()
            }
        }

        cancelBtn = view.findViewById<View>(R.id.inputReasonCancel) as MaterialButton
        cancelBtn.setOnClickListener {
            // The target fragment is not among these receivers, so it gets no result on cancel.
            when {
                listener != null -> {
                    listener!!.onNegativeClick()
                }
                activity is EditReasonDialogListener -> {
                    (activity as EditReasonDialogListener).onNegativeClick()
                }
            }
            dialog?.dismiss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        // Back presses and outside touches do not close the dialog; only the two buttons do.
        builder.setCancelable(false)

        return builder.create()
    }

    // A retained dialog drops its dismiss message before the view is destroyed
    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /* Receives the entered reason, or notice that the dialog was cancelled. */
    interface EditReasonDialogListener {
        fun onPositiveClick(reason: String?)
        fun onNegativeClick()
    }
}
