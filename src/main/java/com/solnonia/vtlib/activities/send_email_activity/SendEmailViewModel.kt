/*
 * Holds the send logic behind the email dialog. It trims and checks addresses, turns the
 * comma-separated recipient text into an array and uses the sender as the copy address. It passes
 * these, with the subject, body and attached files, to EmailUtil, then shows EmailUtil's result as
 * a toast.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.ViewModel

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends daily logs or DVIR PDFs by email through the device's email app: to the addresses
 * entered, with the sender's address (when given) in copy.
 */
class SendEmailViewModel(
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val context: Context,
    private val vtScope: CoroutineScope,
    private val applicationState: ApplicationState,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val emailUtil: EmailUtil,
    private val okHttpHelper: OkHttpHelper,
    private val userUtils: UserUtils
) : ViewModel() {

    /**
     * The context in the app's language, for the messages shown.
     */
    private var localeContext: Context = context

    /**
     * Set by the activity so that toasts use its localized context; until then the injected
     * context is used.
     */
    fun setLocaleContext(localeContext: Context) {
        this.localeContext = localeContext
    }

    /**
     * Spaces around the address are ignored; the validity rule itself belongs to EmailUtil.
     */
    fun isValidEmail(email: String): Boolean = emailUtil.isEmailValid(email.trim())

    fun sendEmail(
        fromAddress: String,
        toAddress: String,
        body: String,
        subject: String,
        uris: ArrayList<Uri>,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        sendType: SendEmailActivityDialog.SendType,
        activityExtras: Bundle?
    ) {
        val recipients = toAddress.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
        // A blank sender gives a null copy list rather than an array holding an empty address.
        val cc = fromAddress.trim().takeIf { it.isNotEmpty() }?.let { arrayOf(it) }
        // Launched on the main dispatcher, so the toast can be shown straight after EmailUtil
        // returns.
        vtScope.launch(dispatcherProvider.main) {
            val result = emailUtil.sendEmail(recipients, cc, subject, body, MIME_TYPE_PDF, uris)
            Toast.makeText(localeContext, result, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        /**
         * Every attachment goes out under this one MIME type, whatever the attachment type is.
         */
        const val MIME_TYPE_PDF = "application/pdf"
    }
}
