/*
 * Shows a themed alert with a fixed error title, the message passed to newInstance and one OK
 * button; newInstance stores the text in the arguments, which onCreateDialog reads back under the
 * same key.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

class ErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null when the fragment has no arguments, in which case the dialog has no message text.
        val errorMessage = arguments?.getString(ARG_ERROR_MESSAGE)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)).apply {
            setTitle(R.string.error)
            // OK cancels the dialog, which closes it.
            setPositiveButton(R.string.ok) { dialog, _ -> dialog.cancel() }
            setMessage(errorMessage)
        }

        return builder.create()
    }

    companion object {
        private const val ARG_ERROR_MESSAGE = "errorMessage"

        fun newInstance(message: String): ErrorDialog {
            val args = Bundle().apply {
                putString(ARG_ERROR_MESSAGE, message)
            }

            return ErrorDialog().apply {
                arguments = args
            }
        }
    }
}
