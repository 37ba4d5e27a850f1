/*
 * Asks the user to edit a text value capped at a given length. It returns the result to the target
 * fragment through onActivityResult, using DialogInterface button constants as the result code.
 * newInstance stores title, hint, initial text, maximum length and a caller bundle as arguments.
 * onCreateDialog inflates dialog_text_input, applies the cap to both the counter and an input
 * filter, and wires the layout's Cancel and Save buttons. Save sends an Intent with the entered
 * text, the original text and the caller's bundle entries. A target fragment must be set before
 * either button is pressed.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R

class TextInputDialog : VtDialogFragment() {

    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton
    private lateinit var editText: TextInputEditText
    /**
     * The initial text, captured at creation and echoed back under EXTRA_OLD_VALUE so the caller
     * can compare old and new values.
     */
    private var oldValue: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString(ARG_TITLE)
        val hint = arguments?.getString(ARG_HINT)
        val length = arguments?.getInt(ARG_LENGTH)
        oldValue = requireArguments().getString(ARG_TEXT)

        val contentView = dialogActivityLayoutInflater.inflate(R.layout.dialog_text_input, null)
        contentView.findViewById<TextView>(R.id.InputDialogTitle).text = title ?: ""

        val textInputLayout = contentView.findViewById<TextInputLayout>(R.id.InputNoteETLL)
        editText = contentView.findViewById(R.id.InputNoteET)

        // Needs arguments holding a length; with null arguments the cast throws. The same value
        // drives the counter and the filter, e.g. 50 shows n/50 and rejects a 51st character.
        textInputLayout.counterMaxLength = length as Int
        editText.filters = arrayOf(InputFilter.LengthFilter(length))
        editText.hint = hint
        // Set after the filter, so an initial text longer than length is cut to length characters.
        editText.setText(oldValue)

        cancelBtn = contentView.findViewById(R.id.dialogCancel)
        okBtn = contentView.findViewById(R.id.dialogSave)

        cancelBtn.setOnClickListener {
            // Cancel sends BUTTON_NEGATIVE with no data.
            targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, null)
            dialog?.dismiss()
        }

        okBtn.setOnClickListener {
            val intent = Intent().apply {
                putExtra(EXTRA_TEXT_ENTERED, editText.text.toString())
                putExtra(EXTRA_OLD_VALUE, oldValue)
                // Caller extras are added after the two values, so a caller key named text or
                // old_value replaces them.
                putExtras(requireArguments().getBundle(ARG_BUNDLE_EXTRAS)!!)
            }
            targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_POSITIVE, intent)
            dialog?.dismiss()
        }

        // The buttons live in the inflated layout, so the builder adds none of its own.
        return AlertDialog.Builder(requireContext())
            .setView(contentView)
            .create()
    }

    companion object {
        private val ARG_TITLE = "title"
        private val ARG_HINT = "hint"
        private val ARG_LENGTH = "length"
        private val ARG_TEXT = "text"
        private val ARG_BUNDLE_EXTRAS = "extras"

        val EXTRA_TEXT_ENTERED = "text"
        val EXTRA_OLD_VALUE = "old_value"

        fun newInstance(
                title: String?,
                hint: String?,
                text: String?,
                length: Int?,
                extras: Bundle?
        ): TextInputDialog {
            val args = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_HINT, hint)
                putString(ARG_TEXT, text)
                // A null length throws here, so callers must pass a value despite the nullable
                // type.
                putInt(ARG_LENGTH, length as Int)
                // A null extras becomes an empty bundle, which keeps the non-null assertion in the
                // Save handler from failing.
                putBundle(ARG_BUNDLE_EXTRAS, extras ?: Bundle())
            }
            return TextInputDialog().apply { arguments = args }
        }
    }
}
