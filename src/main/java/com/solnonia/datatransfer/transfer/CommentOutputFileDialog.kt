/*
 * Collects a comment for an output file in a dialog, shows how many characters remain, and passes
 * the text to the target fragment. onCreateDialog builds the view and caches its widgets, and
 * onStart wires the OK button. Each edit refreshes the counter through onTextChanged, and OK sends
 * the text through the target's onActivityResult before dismissing.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class CommentOutputFileDialog : VtDialogFragment(), VtTextWatcher {

    /**
     * Limit read from resources in onCreateDialog; the counter shows this value minus the current
     * text length.
     */
    private var messageMaxLength: Int = 0
    private lateinit var charsLeftLabel: TextView
    private lateinit var charsLeftTv: TextView
    private lateinit var fileCommentET: EditText
    /**
     * Counter color captured before any edit and restored whenever the count is not zero.
     */
    private var oldTextColor: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = dialogActivityLayoutInflater

        val view = inflater.inflate(R.layout.dialog_comment_output_file, null)

        messageMaxLength = resources.getInteger(R.integer.comment_annotation_max_length)
        charsLeftLabel = view.findViewById(R.id.charsLeftLabel)
        charsLeftTv = view.findViewById(R.id.charsLeftTv)
        fileCommentET = view.findViewById(R.id.fileCommentET)
        fileCommentET.addTextChangedListener(this)
        oldTextColor = charsLeftTv.currentTextColor

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.transfer_eld_output_file_comment_title)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        // The dialog is shown in super.onStart, so getButton can now return the positive button.
        val d = dialog as AlertDialog
        val positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setOnClickListener { returnResults() }
    }

    private fun returnResults() {
        val newAnnotation = fileCommentET.text.toString()

        // With no target fragment the text is discarded and the dialog just closes; the receiver
        // must read the result under this literal key.
        targetFragment?.let {
            val data = Bundle().apply {
                putString("EXTRA_OUTPUT_FILE_COMMENT", newAnnotation)
            }

            it.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtras(data))
        }

        dismiss()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val charsLeftVal = messageMaxLength - s.length

        // Red only when exactly zero characters are left, e.g. a limit of 200 with 200 typed; the
        // label and the number share the color.
        val textColor = if (charsLeftVal == 0) Color.RED else oldTextColor

        charsLeftLabel.setTextColor(textColor)
        charsLeftTv.setTextColor(textColor)
        charsLeftTv.text = charsLeftVal.toString()
    }

    companion object {

        fun newInstance(): CommentOutputFileDialog = CommentOutputFileDialog()
    }
}
