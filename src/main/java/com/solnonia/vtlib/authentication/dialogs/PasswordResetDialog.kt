/*
 * Shows a dialog that takes an email, sends a password reset GET request through the shared HTTP
 * helper, and then either opens a success message dialog or shows an inline error. The OK button's
 * click handler is attached only once the dialog is shown, so the dialog stays open while the
 * request runs. The request is launched in the scope taken from the app component on its main
 * dispatcher, and the network call itself runs on the IO dispatcher. The result is stored in
 * lastResult and shown at once only while the fragment is resumed; otherwise onResume shows it
 * once the job has completed.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response

class PasswordResetDialog : AppCompatDialogFragment() {

    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    private lateinit var applicationScope: CoroutineScope
    private lateinit var okHttpHelper: OkHttpHelper
    internal lateinit var usernameET: EditText
    private lateinit var progressBar: ProgressBar
    private lateinit var errorMessageTV: TextView
    /**
     * Starts true, so a result that arrives before the first onResume is stored and not shown
     * until onResume.
     */
    private var isPaused: Boolean = true
    /**
     * Null or blank means success; any other value is the error text to display.
     */
    private var lastResult: String? = null
    private var passwordRequestJob: Job? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window
        // Keeps the keyboard hidden at first and resizes the window when it appears, so the dialog
        // fields stay visible.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = VtApplication.getInstance().appComponent
        okHttpHelper = appComponent.getOkHttpHelper()
        applicationScope = appComponent.getApplicationScope()
        dispatcherProvider = appComponent.getCoroutineDispatcherProvider()
    }

    override fun onResume() {
        super.onResume()

        isPaused = false

        // If a password request is completed, show the result
        val passwordRequest = passwordRequestJob
        // This replays the stored result on every resume after the job has finished. On success
        // the dialog is dismissed, so the replay only matters for error text.
        if (passwordRequest != null && passwordRequest.isCompleted) {
            passwordRequestComplete(lastResult)
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The launching scope is not tied to this fragment, so cancelling here stops the job from
        // updating views after the fragment is destroyed.
        passwordRequestJob?.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val layoutInflater = activity.layoutInflater
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_password_reset, null)

        val email = arguments?.getString(EXTRA_EMAIL) ?: ""
        usernameET = dialogLayout.findViewById(R.id.userEmail)
        usernameET.setText(email)
        // Puts the cursor after the prefilled email.
        usernameET.setSelection(email.length)

        progressBar = dialogLayout.findViewById(R.id.progressBar)
        errorMessageTV = dialogLayout.findViewById(R.id.errorMessage)

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.reset_password)
        builder.setView(dialogLayout)
        // The null listener is replaced in setupPositiveButtonClickListener, so a click no longer
        // closes the dialog automatically.
        builder.setPositiveButton(R.string.ok, null)
        builder.setNegativeButton(R.string.cancel, null)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Dialog buttons exist only after the dialog is shown, so getButton must be called from
        // the show listener.
        dialog.setOnShowListener { setupPositiveButtonClickListener(dialog) }

        return dialog
    }

    private fun setupPositiveButtonClickListener(dialog: AlertDialog) {
        val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okButton.setOnClickListener {
            // The progress bar is shown even when a request is already running and this click is
            // ignored.
            progressBar.visibility = View.VISIBLE
            errorMessageTV.visibility = View.GONE

            // Only one request at a time; a finished one may be retried
            val passwordRequest = passwordRequestJob
            if (passwordRequest == null || passwordRequest.isCompleted) {
                passwordRequestJob = applicationScope.launch(dispatcherProvider.main) {
                    val email = usernameET.text.toString()
                    resetPassword(email)
                }
            }
        }
    }

    private fun passwordRequestComplete(errorMsg: String?) {
        // Success: confirm with a separate message dialog on the parent fragment manager, then
        // close this dialog.
        if (errorMsg == null || errorMsg.isBlank()) {
            val title = getString(R.string.reset_password)
            val formatString = getString(R.string.reset_password_success_message_format)
            val email = usernameET.text.toString()
            val message = String.format(formatString, email)

            val fragmentManager = parentFragmentManager
            MessageDialog.newInstance(title, message, getString(R.string.ok), null)
                    .show(fragmentManager, null)

            dismiss()
        } else {
            errorMessageTV.text = errorMsg
            errorMessageTV.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    private suspend fun resetPassword(email: String) {
        // Declared outside withContext so that finally can close the response even when parsing
        // throws.
        var response: Response? = null
        var errText: String?

        try {
            val endpoint = resources.getString(R.string.api_password_reset)
            val params = HashMap<String, String>()
            params["response"] = ("xml")
            params["email"] = (email)

            val request = okHttpHelper.buildGetRequest(null, endpoint, params)
            errText = withContext(dispatcherProvider.io) {
                @Suppress("BlockingMethodInNonBlockingContext")
                val result = okHttpHelper.executeCall(request)
                response = result
                parseResponse(result)
            }
        } catch (ex: Exception) {
            Log.e(LOGTAG, "Error resetting password.", ex)
            // Any failure while building, executing or parsing the request falls back to the
            // generic message.
            errText = getString(R.string.error_occurred_on_password_request)
        } finally {
            VtFileUtils.closeStream(response)
        }

        // Saved before the pause check so onResume can show a result that arrived while the
        // fragment was paused.
        lastResult = errText

        if (!isPaused) passwordRequestComplete(errText)
    }

    private fun parseResponse(response: Response): String? {
        // peekBody reads the whole body without consuming it, so the exception parser below can
        // still read the response.
        val responseStr = response.peekBody(Long.MAX_VALUE).string()

        // Only a body that is exactly "OK" counts as success, and that path returns null.
        if ("OK" == responseStr) {
            return null
        } else {
            Log.e(LOGTAG, "Error resetting password.")
            if (responseStr.startsWith("<Error>")) {
                val exception = SolnoNiaExceptionParser().parseException(response, false)
                val cause = exception.cause
                if (exception is VtRequestExecutionException && cause is SolnoNiaException) {
                    val code = cause.code.value
                    // Only the server message for these two codes reaches the user; any other
                    // code, parse result or body uses the generic error string.
                    if (code == 13300 || code == 11001) {
                        return cause.message
                    }
                }
            }

            return getString(R.string.error_occurred_on_password_request)
        }
    }

    companion object {

        private const val LOGTAG = "PasswordResetDialog"
        private val EXTRA_EMAIL = "email"

        fun newInstance(initialEmail: String?): PasswordResetDialog {
            val args = Bundle()
            // A null email is stored as an empty string, so the field starts empty.
            args.putString(EXTRA_EMAIL, initialEmail ?: "")
            val fragment = PasswordResetDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
