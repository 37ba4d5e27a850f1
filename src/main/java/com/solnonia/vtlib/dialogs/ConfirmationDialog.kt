/*
 * Shows a confirmation alert that the user cannot cancel, with two buttons and an optional third,
 * built from strings that the companion factories store in the fragment arguments. A button press
 * goes to at most one receiver, checked in this order: a parent fragment that implements the
 * listener, then a target fragment through onActivityResult, then a listener set through
 * setConfirmationDialogListener, then an activity that implements the listener. The "extras"
 * bundle from the arguments is copied into the Intent, and only the target-fragment path receives
 * that Intent. The factories set retainInstance, and onDestroyView clears the dismiss message so
 * the retained dialog stays open when its view is recreated.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

class ConfirmationDialog : AppCompatDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Every method has an empty default body, so an implementer overrides only the buttons it
     * handles.
     */
    interface ConfirmationDialogListener {
        fun onPositiveClick(dialog: DialogFragment) {}
        fun onNeutralClick(dialog: DialogFragment) {}
        fun onNegativeClick(dialog: DialogFragment) {}
    }

    /**
     * This listener is held only in memory and never in the arguments bundle. It is consulted only
     * when the parent fragment is not a listener and no target fragment is set.
     */
    private var listener: ConfirmationDialogListener? = null

    fun setConfirmationDialogListener(mListener: ConfirmationDialogListener) {
        listener = mListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when no arguments were set, so instances must come from
        // newInstance.
        val title = requireArguments().getString("title")
        val message = requireArguments().getString("message")
        // The factories always write these keys, sometimes with a null value. getString with a
        // default returns the default for a null value, so newInstance("Delete?") shows the
        // R.string.yes and R.string.no texts.
        val positiveButtonText = requireArguments().getString("positiveButtonText", resources.getString(R.string.yes))
        val negativeButtonText = requireArguments().getString("negativeButtonText", resources.getString(R.string.no))
        val neutralButtonText = requireArguments().getString("neutralButtonText")

        val alertDialogBuilder = AlertDialog.Builder(requireActivity())

        alertDialogBuilder
            .setNegativeButton(
                negativeButtonText,
                this
            )
            .setPositiveButton(
                positiveButtonText,
                this
            )
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)

        // A null, empty or whitespace-only label leaves the dialog with two buttons.
        if (!neutralButtonText.isNullOrBlank()) {
            alertDialogBuilder.setNeutralButton(
                neutralButtonText,
                this
            )
        }

        // setCancelable(false) on the builder blocks the back key, and this call also blocks taps
        // outside the dialog.
        return alertDialogBuilder.create()
            .apply { setCanceledOnTouchOutside(false) }
    }

    /**
     * One handler serves all three buttons, and which tells them apart.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent()
        // A missing "extras" bundle just leaves the Intent empty.
        arguments?.getBundle("extras")?.let { intent.putExtras(it) }

        when (which) {
            Dialog.BUTTON_POSITIVE -> {

                // A parent fragment that implements the listener takes priority over every other
                // receiver.
                when (parentFragment) {
                    is ConfirmationDialogListener -> {
                        (parentFragment as ConfirmationDialogListener).onPositiveClick(this)
                    }
                    else -> {
                        when {
                            targetFragment != null -> {
                                // The positive press reports Activity.RESULT_OK, which is -1, the
                                // same value as Dialog.BUTTON_POSITIVE.
                                targetFragment?.onActivityResult(
                                    targetRequestCode,
                                    Activity.RESULT_OK,
                                    intent
                                )
                            }
                            listener != null -> { listener?.onPositiveClick(this) }
                            activity is ConfirmationDialogListener -> {
                                (activity as ConfirmationDialogListener).onPositiveClick(this)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

            Dialog.BUTTON_NEGATIVE -> {

                when (parentFragment) {
                    is ConfirmationDialogListener -> {
                        (parentFragment as ConfirmationDialogListener).onNegativeClick(this)
                    }
                    else -> {
                        when {
                            targetFragment != null -> {
                                // The negative press reports Dialog.BUTTON_NEGATIVE (-2) and not
                                // RESULT_CANCELED (0). Receivers must compare against the button
                                // constants.
                                targetFragment?.onActivityResult(
                                    targetRequestCode,
                                    Dialog.BUTTON_NEGATIVE,
                                    intent
                                )
                            }
                            listener != null -> { listener?.onNegativeClick(this) }
                            activity is ConfirmationDialogListener -> {
                                (activity as ConfirmationDialogListener).onNegativeClick(
                                    this
                                )
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

            Dialog.BUTTON_NEUTRAL -> {

                when (parentFragment) {
                    is ConfirmationDialogListener -> {
                        (parentFragment as ConfirmationDialogListener).onNeutralClick(this)
                    }
                    else -> {
                        when {
                            targetFragment != null -> {
                                // The neutral press reports Dialog.BUTTON_NEUTRAL (-3).
                                targetFragment?.onActivityResult(
                                    targetRequestCode,
                                    Dialog.BUTTON_NEUTRAL,
                                    intent
                                )
                            }
                            listener != null -> { listener?.onNeutralClick(this) }
                            activity is ConfirmationDialogListener -> {
                                (activity as ConfirmationDialogListener).onNeutralClick(this)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        // This runs after the dispatch, including when no receiver matched.
        dialog.cancel()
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
         * Passes null for all three button texts, so the dialog has Yes and No buttons and no
         * neutral button.
         */
        fun newInstance(
            title: String,
            message: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialog =
            newInstance(
                title,
                message,
                null,
                null,
                null,
                extras
            )

        /**
         * The arguments are reordered here: positive, then null for neutral, then negative, to
         * match the full overload.
         */
        fun newInstance(
            title: String,
            message: String? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialog =
            newInstance(
                title,
                message,
                positiveButtonText,
                null,
                negativeButtonText,
                extras
            )

        /**
         * Every other factory ends here, so every instance gets its arguments and retainInstance
         * from this method.
         */
        fun newInstance(
            title: String,
            message: String? = null,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialog {

            val fragment = ConfirmationDialog()

            fragment.arguments = getBundle(
                title,
                message,
                positiveButtonText,
                neutralButtonText,
                negativeButtonText,
                extras
            )

            // Keeps the fragment, including the in-memory listener field, across configuration
            // changes. It pairs with the dismiss-message reset in onDestroyView.
            fragment.retainInstance = true
            return fragment
        }

        private fun getBundle(
            title: String,
            message: String?,
            positiveButtonText: String?,
            neutralButtonText: String?,
            negativeButtonText: String?,
            extras: Bundle?
        ) = Bundle().also {
            it.putString("title", title)
            it.putString("message", message)
            it.putString("positiveButtonText", positiveButtonText)
            it.putString("negativeButtonText", negativeButtonText)
            it.putString("neutralButtonText", neutralButtonText)
            // Stores an empty bundle instead of null, so the "extras" key is always present.
            it.putBundle("extras", extras ?: Bundle())
        }
    }
}
