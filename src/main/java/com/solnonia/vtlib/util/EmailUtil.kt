/*
 * Builds and launches email intents from the application context. sendEmail assembles an
 * ACTION_SEND_MULTIPLE intent and pins it to a preferred mail package through applyDefaultPackage.
 * If the pinned package resolves, the intent is started directly. Otherwise sendEmail offers a
 * chooser limited to apps that answer a mailto SENDTO query. A localized status string is returned
 * in both cases, and isEmailValid stands apart from this send path.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Patterns
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.toSpanned
import java.util.ArrayList

class EmailUtil(context: Context) {

    /**
     * Keeping only the application context means this object does not hold on to a passed
     * activity, which is why every launch needs FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext = context.applicationContext

    private fun createEmailOnlyChooserIntent(source: Intent, chooserTitle: CharSequence): Intent? {
        var chooserIntent: Intent?
        val allIntents: MutableList<Intent> = ArrayList()
        // This SENDTO mailto intent is only used to find the apps that handle email; its address
        // never reaches the sent message.
        val targetIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "temp@domain.com", null)
        )
        val activities = appContext.packageManager.queryIntentActivities(targetIntent, 0)
        for (info in activities) {
            // Each copy keeps all extras of source but is limited to one package, so three
            // matching apps yield three targeted copies.
            val sendIntent = Intent(source)
            sendIntent.setPackage(info.activityInfo.packageName)
            allIntents.add(sendIntent)
        }
        if (allIntents.isEmpty()) {
            chooserIntent = null
        } else {
            // The first copy becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS; with a single app that array is empty.
            val mainIntent = allIntents.removeAt(0)
            chooserIntent = Intent.createChooser(mainIntent, chooserTitle)
            chooserIntent!!.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                allIntents.toTypedArray<Parcelable>()
            )
        }
        return chooserIntent
    }

    companion object {

        val MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"
        val MIME_TYPE_TEXT_PLAIN = "text/plain"
    }

    fun isEmailValid(email: String): Boolean {
        // Trimming drops spaces and control characters, so input such as "  " fails before the
        // pattern is applied.
        return !TextUtils.isEmpty(email.trim { it <= ' ' }) &&
            Patterns.EMAIL_ADDRESS.matcher(email.trim { it <= ' ' }).matches()
    }

    private fun isPackageAvailable(packageName: String): Boolean {
        return try {
            // Only NameNotFoundException maps to false; any other exception propagates to the
            // caller.
            appContext.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Prefers the "LTLBaseApp.Android" package if it is installed, and falls back to Gmail
     * when the intent still cannot be handled and Gmail is installed.
     *
     * @param intent the email intent
     */
    private fun applyDefaultPackage(intent: Intent) {
        if (isPackageAvailable("LTLBaseApp.Android")) {
            intent.setPackage("LTLBaseApp.Android")
        }

        // A missing package makes canHandleMailIntentWithPackage false, so the fallback is applied
        // when the first package is absent or cannot resolve the intent.
        if (!canHandleMailIntentWithPackage(intent) && isPackageAvailable("com.google.android.gm")) {
            intent.setPackage("com.google.android.gm")
        }
    }

    /**
     * Indicates if there is a mail client able to handle the intent and package.
     */
    private fun canHandleMailIntentWithPackage(intent: Intent): Boolean {
        val packageManager = appContext.packageManager
        // A null package counts as unhandled even if an unrestricted resolve would find an app.
        return intent.getPackage() != null && packageManager.resolveActivity(intent, 0) != null
    }

    /**
     * Sends an email.
     */
    fun sendEmail(
        emailAddresses: Array<String>?, ccAddresses: Array<String>?, subject: String?,
        message: String?, mimeType: String?, attachments: ArrayList<Uri>?
    ): String {
        val msgSentState = R.string.send_email_message
        val msgFailState = R.string.error_no_email_application_supported

        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType(mimeType)
            .putExtra(Intent.EXTRA_EMAIL, emailAddresses)
            .putExtra(Intent.EXTRA_CC, ccAddresses)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, message?.toSpanned())

        if (attachments != null && !attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        }

        applyDefaultPackage(intent)

        if (!canHandleMailIntentWithPackage(intent)) {
            val chooserIntent: Intent? = createEmailOnlyChooserIntent(intent, "Send mail via")

            return if (chooserIntent != null) {
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(chooserIntent)

                // Success here means the chooser was started, not that any mail was delivered.
                appContext.getString(msgSentState)
            } else {
                appContext.getString(msgFailState)
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)

            return appContext.getString(msgSentState)
        }
    }
}
