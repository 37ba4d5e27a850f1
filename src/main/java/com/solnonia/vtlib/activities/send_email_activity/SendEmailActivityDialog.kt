/*
 * Shows a dialog-styled activity that collects recipient addresses, plus a sender address for
 * Canadian roadside inspections, and passes an email with attachments to SendEmailViewModel.
 * onCreate reads the intent extras: body and subject must be present, while attachment type, send
 * type and URIs fall back to defaults. The positive button checks the comma-separated recipients,
 * saves addresses to userPrefs, calls sendEmail and finishes. The negative button only finishes.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class SendEmailActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: SendEmailViewModel by viewModels { viewModelFactory }

    private var emailSendTo = ""

    private lateinit var emailAddressET: TextView
    private lateinit var fromAddressET: EditText

    private lateinit var emailBody: String
    private lateinit var emailSubject: String
    private lateinit var urisToAttach: ArrayList<Uri>
    private lateinit var attachmentType: AttachmentType
    private lateinit var sendType: SendType

    enum class AttachmentType {
        DRIVER_DAILY, DVIR
    }

    enum class SendType {
        Certification, RoadsideInspection
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because the viewModels delegate reads viewModelFactory the first
        // time viewModel is used, which happens a few lines below.
        AndroidInjection.inject(this)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        viewModel.setLocaleContext(appContext)

        // Extras
        attachmentType = intent?.getSerializableExtra("EXTRA_ATTACHMENT_TYPE") as AttachmentType? ?: AttachmentType.DRIVER_DAILY
        // The !! throws a NullPointerException if the caller leaves out the body or subject extra,
        // so both must always be supplied.
        emailBody = intent?.getStringExtra("EXTRA_EMAIL_BODY")!!
        emailSubject = intent?.getStringExtra("EXTRA_EMAIL_SUBJECT")!!
        sendType = intent?.getSerializableExtra("EXTRA_SEND_TYPE") as SendType? ?: SendType.Certification
        urisToAttach = intent?.getParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH") ?: ArrayList()

        // Prefills the recipient from the saved preference only on a fresh start; after recreation
        // emailSendTo keeps its empty initial value.
        if (savedInstanceState == null) {
            emailSendTo = userPrefs.pdfReceiverEmail
        }

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_send_email, null)
        customView = view
        isCancelable = false
        dialogTitle = appContext.getString(R.string.send_email_title)
        setPositiveButton(appContext.getString(R.string.send), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)

        view.findViewById<View>(R.id.buttonWrapper).visibility = View.GONE

        emailAddressET = view.findViewById(R.id.toAddressEt)
        emailAddressET.text = emailSendTo

        fromAddressET = view.findViewById(R.id.fromAddressEt)

        // The from-address field is shown and prefilled only for a Canadian user sending a
        // roadside inspection.
        if (userPrefs.country == RCountry.Canada && sendType == SendType.RoadsideInspection) {
            view.findViewById<View>(R.id.fromAddressWrapper).visibility = View.VISIBLE
            fromAddressET.setText(userPrefs.pdfSenderEmail)
        }
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                val recipient = emailAddressET.text.toString().split(",").filter {
                    it.isNotBlank()
                }

                if (recipient.isEmpty()) {
                    emailAddressET.error = appContext.getString(R.string.error_empty_recipient)
                    emailAddressET.requestFocus()
                    return
                }

                // The first invalid address sets an error and returns, so the dialog stays open
                // and super.onButtonClick is skipped.
                recipient.firstOrNull {
                    !viewModel.isValidEmail(it)
                }?.let {
                    emailAddressET.error = appContext.getString(R.string.error_invalid_recipient)
                    emailAddressET.requestFocus()
                    return
                }

                // The sender is saved on every send, even when empty; the recipient is saved only
                // for Certification, so roadside addresses leave the stored default unchanged.
                userPrefs.pdfSenderEmail = fromAddressET.text.toString()
                if (sendType == SendType.Certification) {
                    userPrefs.pdfReceiverEmail = emailAddressET.text.toString()
                }

                // toAddress is the raw field text, not the filtered list, so the view model
                // receives blanks and commas as typed.
                viewModel.sendEmail(
                    fromAddress = fromAddressET.text.toString(),
                    toAddress = emailAddressET.text.toString(),
                    body = emailBody,
                    subject = emailSubject,
                    uris = urisToAttach,
                    attachmentType = attachmentType,
                    sendType = sendType,
                    activityExtras = intent?.extras
                )
                // Finishes right after the handoff, so the view model handles the send after the
                // dialog closes.
                finish()
            }
            DialogActivityButton.NEGATIVE -> {
                finish()
            }
            else -> {}
        }

        // Reached only after a successful send, a cancel, or another button.
        super.onButtonClick(v, which)
    }
}
