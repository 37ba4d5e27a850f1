/*
 * Shows a non-cancelable confirmation dialog with a single text field and up to three buttons, all
 * configured from fragment arguments that newInstance writes and onCreateDialog reads back under
 * the same private keys. onCreateDialog inflates the layout, applies the hint, optional length
 * limit and button labels, and keeps the views and result code in fields. Each button click goes
 * to onClick, which hands the current text and result code to the parent fragment or, failing
 * that, the activity, then dismisses. The button fields must be set in onCreateDialog before any
 * click arrives.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.vtlib.R

/**
 * Confirmation dialog with an input box.
 */
class ConfirmationDialogWithTextInput : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * Set in onCreateDialog; onClick tells clicks apart by comparing the clicked view against
     * these three.
     */
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var neutralButton: Button

    private lateinit var editText: TextInputEditText
    private lateinit var editTextWrapper: TextInputLayout
    /**
     * Passed unchanged to every listener callback; -1 when the caller gives none or there are no
     * arguments.
     */
    private var resultCode: Int? = null

    /**
     * Listener interface for propagating click events.
     */
    interface ConfirmationDialogWithTextInputListener {
        fun onPositiveClick(dialog: ConfirmationDialogWithTextInput, input: String, resultCode: Int?) {}
        fun onNegativeClick(dialog: ConfirmationDialogWithTextInput, input: String, resultCode: Int?) {}
        fun onNeutralClick(dialog: ConfirmationDialogWithTextInput, input: String, resultCode: Int?) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString(TITLE_KEY)
        val message = arguments?.getString(MESSAGE_KEY)
        // newInstance stores a null label when none is given, so getString returns null here and
        // the resource text is used instead.
        val positiveButtonText = arguments?.getString(POSITIVE_BUTTON_TEXT_KEY) ?: resources.getString(R.string.yes)
        val negativeButtonText = arguments?.getString(NEGATIVE_BUTTON_TEXT_KEY) ?: resources.getString(R.string.cancel)
        val neutralButtonText = arguments?.getString(NEUTRAL_BUTTON_TEXT_KEY)
        val hint = arguments?.getString(HINT_KEY)
        // A stored value of -1 or 0 fails the check below, so the field stays unlimited.
        val maxStringLength = arguments?.getInt(MAX_STRING_LENGTH_KEY) ?: -1

        val v = requireActivity().layoutInflater.inflate(R.layout.confirmation_dialog_textinput, null)
        resultCode = arguments?.getInt(RESULT_CODE) ?: -1

        editText = v.findViewById(R.id.inputEt)

        editTextWrapper = v.findViewById(R.id.inputWrapper)
        editTextWrapper.hint = hint

        // With 20, the layout shows a counter out of 20 and the LengthFilter, appended to any
        // existing filters, stops input after 20 characters.
        if (maxStringLength > 0) {
            editTextWrapper.isCounterEnabled = true
            editTextWrapper.counterMaxLength = maxStringLength
            editText.filters += InputFilter.LengthFilter(maxStringLength)
        }

        positiveButton = v.findViewById<Button>(R.id.okBtn).apply {
            text = positiveButtonText
            setOnClickListener(this@ConfirmationDialogWithTextInput)
        }

        negativeButton = v.findViewById<Button>(R.id.negativeBtn).apply {
            text = negativeButtonText
            setOnClickListener(this@ConfirmationDialogWithTextInput)
        }

        // Null or empty neutral text hides the button with GONE and registers no listener, so only
        // two buttons can be clicked.
        neutralButton = v.findViewById<Button>(R.id.neutralBtn).apply {
            if (!TextUtils.isEmpty(neutralButtonText)) {
                text = neutralButtonText
                setOnClickListener(this@ConfirmationDialogWithTextInput)
            } else {
                visibility = View.GONE
            }
        }

        // Together with the builder's setCancelable and setCanceledOnTouchOutside, back presses
        // and outside taps do not close the dialog; only the buttons dismiss it.
        isCancelable = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)).apply {
            setCancelable(false)
            setTitle(title)
            setView(v)
            // The message is set only when it is non-null and not blank, so an empty message adds
            // no message area.
            if (message?.isBlank() == false) setMessage(message)
        }

        return builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onClick(view: View) {
        val data = Intent()
        arguments?.getBundle(EXTRAS_KEY)?.let {
            data.putExtras(it)
        }

        // `when` matches by equality against the stored buttons; a view that is none of them falls
        // through to dismiss with no callback.
        when (view) {
            positiveButton -> {
                when {
                    // The parent fragment takes precedence; the activity is asked only when the
                    // parent fragment does not implement the listener, and if neither does the
                    // click only dismisses.
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        (parentFragment as ConfirmationDialogWithTextInputListener)
                            .onPositiveClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        (activity as ConfirmationDialogWithTextInputListener)
                            .onPositiveClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
            negativeButton -> {
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        (parentFragment as ConfirmationDialogWithTextInputListener)
                            .onNegativeClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        (activity as ConfirmationDialogWithTextInputListener)
                            .onNegativeClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
            neutralButton -> {
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        (parentFragment as ConfirmationDialogWithTextInputListener)
                            .onNeutralClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        (activity as ConfirmationDialogWithTextInputListener)
                            .onNeutralClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
        }

        // Runs after every branch, so the dialog closes whether or not a listener was found.
        dismiss()
    }

    override fun onDestroyView() {
        // Only for retained instances, which newInstance always sets up: the dismiss message is
        // cleared before the view is torn down.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val MESSAGE_KEY = "message"
        private const val HINT_KEY = "hint"

        private const val NEUTRAL_BUTTON_TEXT_KEY = "neutralButtonText"
        private const val POSITIVE_BUTTON_TEXT_KEY = "positiveButtonText"
        private const val NEGATIVE_BUTTON_TEXT_KEY = "negativeButtonText"

        private const val EXTRAS_KEY = "extras"
        private const val MAX_STRING_LENGTH_KEY = "maxStringLength"
        private const val RESULT_CODE = "resultCode"

        /**
         * Creates an instance of the [ConfirmationDialogWithTextInput].
         * @param title The dialog's title.
         * @param message The dialog's message body.
         * @param positiveButtonText The text of the button for positive click.
         * @param negativeButtonText The text of the button for negative click.
         * @param hint The text for the edit text field.
         * @param extras The data for the return [Intent] of the dialog.
         * @param maxStringLength optional max string length. If >0, it will enable a char counter and prevent user from entering
         *      more characters than the specified length.
         */
        fun newInstance(
            title: String,
            message: String,
            hint: String,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null,
            maxStringLength: Int = -1,
            resultCode: Int = -1
        )
                : ConfirmationDialogWithTextInput {
            // Null button texts are stored as null and resolved to defaults when the dialog is
            // created.
            val args = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(MESSAGE_KEY, message)
                putString(HINT_KEY, hint)
                putString(POSITIVE_BUTTON_TEXT_KEY, positiveButtonText)
                putString(NEGATIVE_BUTTON_TEXT_KEY, negativeButtonText)
                putString(NEUTRAL_BUTTON_TEXT_KEY, neutralButtonText)
                // An absent extras bundle becomes an empty one, so the key always holds a bundle.
                putBundle(EXTRAS_KEY, extras ?: Bundle())
                putInt(MAX_STRING_LENGTH_KEY, maxStringLength)
                putInt(RESULT_CODE, resultCode)
            }

            return ConfirmationDialogWithTextInput().apply {
                arguments = args
                // The fragment instance is kept across configuration changes, which is why
                // onDestroyView clears the dismiss message.
                retainInstance = true
            }
        }
    }
}
