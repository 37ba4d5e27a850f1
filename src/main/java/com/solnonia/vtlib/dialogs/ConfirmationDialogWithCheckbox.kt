/*
 * Builds a dialog that cannot be cancelled from an inflated layout holding a message, a checkbox
 * and up to three buttons, each configured from arguments written by newInstance. The buttons
 * belong to the layout and not to the AlertDialog's own button slots, so their clicks arrive at
 * onClick. onClick identifies the button by comparing the clicked view with the stored button
 * references. It reports the checkbox state and the stored resultCode to a parent fragment that
 * implements the listener, or else to an activity that does, and then closes the dialog itself
 * with dismiss(). The factory sets retainInstance, and onDestroyView clears the dismiss message so
 * the retained dialog survives view recreation.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.solnonia.vtlib.R

class ConfirmationDialogWithCheckbox : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * Only onPositiveClick must be implemented, while the neutral and negative callbacks default
     * to doing nothing.
     */
    interface ConfirmationDialogWithCheckboxListener {
        fun onPositiveClick(
            dialog: ConfirmationDialogWithCheckbox,
            checked: Boolean,
            resultCode: Int?
        )
    
        fun onNeutralClick(
            dialog: ConfirmationDialogWithCheckbox,
            checked: Boolean,
            resultCode: Int?
        ) {
        }
        fun onNegativeClick(
            dialog: ConfirmationDialogWithCheckbox,
            checked: Boolean,
            resultCode: Int?
        ) {
        }
    }

    /**
     * These lateinit fields are assigned in onCreateDialog, and onClick depends on them. Clicks
     * can only happen after the dialog exists.
     */
    private lateinit var positiveButton: Button
    private lateinit var neutralButton: Button
    private lateinit var negativeButton: Button
    private lateinit var checkbox: CheckBox
    /**
     * This is set from the arguments on every onCreateDialog and is null only before that. The
     * factory default is -1.
     */
    private var resultCode: Int? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireArguments().getString("title")
        // The factory stores a non-null message, and the "" default covers a missing key, so
        // isBlank below never sees null.
        val message = requireArguments().getString("message", "")
        // The elvis operator swaps the null that the factory stores for an unset label with Yes or
        // No.
        val positiveButtonText = requireArguments().getString("positiveButtonText") ?: resources.getString(R.string.yes)
        val negativeButtonText = requireArguments().getString("negativeButtonText") ?: resources.getString(R.string.no)
        val neutralButtonText = requireArguments().getString("neutralButtonText")


        val dialogView = requireActivity().layoutInflater.inflate(R.layout.confirmation_dialog_checkbox, null)
        // getInt returns 0 if the key is absent. newInstance always writes the key, with -1 as its
        // default.
        resultCode = requireArguments().getInt("resultCode")
        checkbox = dialogView.findViewById(R.id.confirmationDialogCheckbox)
        checkbox.text = requireArguments().getString("checkboxLabel") ?: ""
        // getBoolean returns false if the key is absent.
        checkbox.isChecked = requireArguments().getBoolean("checkboxDefault")

        val messageTxt = dialogView.findViewById<TextView>(R.id.message)
        messageTxt.text = message
        // A blank message such as "" or " " hides the TextView entirely, so no empty gap is left.
        messageTxt.visibility = if (message.isBlank()) View.GONE else View.VISIBLE

        positiveButton = dialogView.findViewById(R.id.okBtn)
        positiveButton.text = positiveButtonText
        positiveButton.setOnClickListener(this)

        negativeButton = dialogView.findViewById(R.id.negativeBtn)
        negativeButton.text = negativeButtonText
        negativeButton.setOnClickListener(this)

        neutralButton = dialogView.findViewById(R.id.neutralBtn)

        // TextUtils.isEmpty is true only for null or zero length, so a whitespace-only label still
        // shows the neutral button. Otherwise the button is hidden and gets no listener.
        if (!TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.text = neutralButtonText
            neutralButton.setOnClickListener(this)
        } else {
            neutralButton.visibility = View.GONE
        }

        // The ContextThemeWrapper applies the R.style.AppBaseTheme_Dialog_HosRecap style to the
        // dialog the builder creates.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireActivity(), R.style.AppBaseTheme_Dialog_HosRecap))
            .setCancelable(false)
            .setTitle(title)
            .setView(dialogView)
            .create()

        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    /**
     * Only the three button views have this listener set, so the when below covers every view that
     * can arrive here.
     */
    override fun onClick(view: View) {
        val intent = Intent()
        arguments?.getBundle("extras")?.let { intent.putExtras(it) }

        when (view) {
            positiveButton -> {
                // Unlike onClick in ConfirmationDialog, there is no target-fragment or
                // setter-based receiver here, only the parent fragment and then the activity.
                when (parentFragment) {
                    is ConfirmationDialogWithCheckboxListener -> {
                        (parentFragment as ConfirmationDialogWithCheckboxListener).onPositiveClick(
                            this,
                            checkbox.isChecked,
                            resultCode
                        )
                    }
                    else -> {
                        when (activity) {
                            is ConfirmationDialogWithCheckboxListener -> {
                                (activity as ConfirmationDialogWithCheckboxListener).onPositiveClick(
                                    this,
                                    checkbox.isChecked,
                                    resultCode
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

            negativeButton -> {
                when (parentFragment) {
                    is ConfirmationDialogWithCheckboxListener -> {
                        (parentFragment as ConfirmationDialogWithCheckboxListener).onNegativeClick(
                            this,
                            checkbox.isChecked,
                            resultCode
                        )
                    }
                    else -> {
                        when (activity) {
                            is ConfirmationDialogWithCheckboxListener -> {
                                (activity as ConfirmationDialogWithCheckboxListener).onNegativeClick(
                                    this,
                                    checkbox.isChecked,
                                    resultCode
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

            neutralButton -> {
                when (parentFragment) {
                    is ConfirmationDialogWithCheckboxListener -> {
                        (parentFragment as ConfirmationDialogWithCheckboxListener).onNeutralClick(
                            this,
                            checkbox.isChecked,
                            resultCode
                        )
                    }
                    else -> {
                        when (activity) {
                            is ConfirmationDialogWithCheckboxListener -> {
                                (activity as ConfirmationDialogWithCheckboxListener).onNeutralClick(
                                    this,
                                    checkbox.isChecked,
                                    resultCode
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        // Called after the dispatch, even when no listener was found. These layout buttons do not
        // close the dialog by themselves.
        dismiss()
    }

    override fun onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is recreated
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    companion object {

        /**
         * The caller's resultCode is passed back unchanged in every callback, so one listener can
         * tell several dialogs apart. The checked value becomes the checkbox's initial state.
         */
        fun newInstance(
            title: String,
            message: String,
            checkboxLabel: String,
            checked: Boolean,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null,
            resultCode: Int = -1
        ): ConfirmationDialogWithCheckbox {

            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            args.putString("positiveButtonText", positiveButtonText)
            args.putString("negativeButtonText", negativeButtonText)
            args.putString("neutralButtonText", neutralButtonText)
            // Stores an empty bundle instead of null, so the "extras" key is always present.
            args.putBundle("extras", extras ?: Bundle())
            args.putInt("resultCode", resultCode)
            args.putString("checkboxLabel", checkboxLabel)
            args.putBoolean("checkboxDefault", checked)

            val fragment = ConfirmationDialogWithCheckbox()
            fragment.arguments = args

            // Keeps the fragment across configuration changes. It pairs with the dismiss-message
            // reset in onDestroyView.
            fragment.retainInstance = true

            return fragment
        }
    }
}
