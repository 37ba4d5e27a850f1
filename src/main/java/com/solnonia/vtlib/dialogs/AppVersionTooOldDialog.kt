/*
 * Shows a dialog telling the user the app version is out of date, with update and exit buttons and
 * an optional continue button. newInstance stores the message and the continue flag in the
 * fragment arguments, and onCreateDialog reads them back. onAttach pulls the coroutine scope,
 * dispatchers and HTTP helper from the application component, so it must run before any button is
 * pressed. The update button starts openAppRating, which picks a download page, checks it with a
 * HEAD request, and then opens the Play Store app or a browser, or shows an ErrorDialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Definition for a simple Dialog fragment thrown if app version is out of date
 */
class AppVersionTooOldDialog() : AppCompatDialogFragment() {

    /**
     * Set in onAttach; reading any of these three before attach throws, because they are lateinit.
     */
    private lateinit var applicationScope: CoroutineScope
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    private lateinit var okHttpHelper: OkHttpHelper

    /**
     * Implemented by the target fragment or the host activity; each callback runs just before the
     * dialog dismisses itself.
     */
    interface AppVersionTooOldDialogListener {
        fun loginWithoutLatestVer(dialog: DialogFragment?)
        fun onCancelClick(dialog: DialogFragment?)
    }

    companion object {
        private val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"
        private val ARG_CAN_LOGIN_WITHOUT_UPDATE = "ARG_CAN_LOGIN_WITHOUT_UPDATE"

        fun newInstance(errorMessage: String, canLoginWithoutUpdate: Boolean): AppVersionTooOldDialog {

            val bundle = Bundle().apply {
                putString(ARG_ERROR_MESSAGE, errorMessage)
                putBoolean(ARG_CAN_LOGIN_WITHOUT_UPDATE, canLoginWithoutUpdate)
            }

            // retainInstance keeps this fragment instance across configuration changes, so its
            // arguments and fields survive rotation.
            return AppVersionTooOldDialog().apply {
                arguments = bundle
                retainInstance = true
            }
        }
    }

    /**
     * The target fragment takes priority over the activity. If neither implements the listener,
     * this returns null and the exit and continue buttons only dismiss.
     */
    private fun getDialogListener(): AppVersionTooOldDialogListener? {

        if (targetFragment is AppVersionTooOldDialogListener) {
            return targetFragment as AppVersionTooOldDialogListener

        } else if (activity is AppVersionTooOldDialogListener) {
            return activity as AppVersionTooOldDialogListener?
        }

        return null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val appComponent = VtApplication.getInstance().appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        okHttpHelper = appComponent.okHttpHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(R.string.app_version_out_of_date)
        // Falls back to an empty message when the key is absent, and to a null message when there
        // are no arguments at all.
        builder.setMessage(arguments?.getString(ARG_ERROR_MESSAGE, ""))
        builder.setPositiveButton(R.string.update, null)
        builder.setNegativeButton(R.string.exit, null)
        // The continue button is hidden only when the flag is explicitly false; missing arguments
        // or a missing key both leave it shown.
        if (arguments?.getBoolean(ARG_CAN_LOGIN_WITHOUT_UPDATE, true) != false) {
            builder.setNeutralButton(R.string.continue_without_update, null)
        }

        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        //override onClick behavior to keep dialog from auto-closing
        val dialog = dialog as AlertDialog?
        dialog?.apply {
            // Buttons exist only once the dialog is showing, so the real listeners are attached
            // here instead of in onCreateDialog, where null listeners were passed. This way the
            // update button does not close the dialog by itself.
            val updateBtn = getButton(AlertDialog.BUTTON_POSITIVE)
            val backBtn = getButton(AlertDialog.BUTTON_NEGATIVE)
            // Returns null when no neutral button was added, which is why the listener below uses
            // a safe call.
            val loginBtn = getButton(AlertDialog.BUTTON_NEUTRAL)

            updateBtn.setOnClickListener {
                // Passes the application context, so every activity launched from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                val appContext = requireActivity().applicationContext
                openAppRating(appContext)
            }

            backBtn.setOnClickListener {
                getDialogListener()?.onCancelClick(this@AppVersionTooOldDialog)
                this@AppVersionTooOldDialog.dismiss()
            }

            loginBtn?.setOnClickListener {
                getDialogListener()?.loginWithoutLatestVer(this@AppVersionTooOldDialog)
                this@AppVersionTooOldDialog.dismiss()
            }
        }
    }

    /**
     * Launch app rating page in Google Play store (if available) or other web browser
     */
    private fun openAppRating(context: Context) = applicationScope.launch(dispatcherProvider.main) {
        // Runs in the application scope on the main dispatcher, so it can outlive this dialog;
        // that is why each dismiss below is guarded by isAdded.
        val defaultLiveDownloadPage = context.resources.getString(R.string.app_download_page_live)

        val prefValue = context.getString(R.string.preference_server)
        // A server preference containing "staging" selects the staging page; any other value
        // selects the live page.
        val downloadPage = if (prefValue.contains("staging") ) context.resources.getString(R.string.app_download_page_staging) else defaultLiveDownloadPage

        var packageName = context.packageName
        // Strips a debug suffix so the store lookup uses the release id, for example
        // "com.x.app.debug" becomes "com.x.app".
        if (packageName.endsWith(".debug")) {
            packageName = packageName.substring(0, (packageName.length - ".debug".length))
        }

        // An empty configured page falls back to the Play Store web page for the package.
        val webUrl = when {
            downloadPage.isNullOrEmpty() -> "https://play.google.com/store/apps/details?id=$packageName"
            else -> downloadPage
        }

        // check if we have an accessible Url with the built-in helper method
        val accessibleUrl = isDownloadPageAvailable(webUrl)

        // if we're unable to access the url, throw an error dialog
        if (!accessibleUrl) {
            val errorMessage: String = context.getString(R.string.app_version_out_of_date_contact_provider)
            // The error dialog is shown only if this fragment is still attached, since its
            // activity's fragment manager is needed.
            if (isAdded) {
                ErrorDialog.newInstance(errorMessage).show(requireActivity().supportFragmentManager, null)
                dismiss()
            }
            return@launch
        }

        var openedMarket = false

        // A market intent is tried only when no download page is configured. Of the apps that
        // resolve it, only the Play Store package is launched.
        if (downloadPage.isNullOrEmpty()) {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            val otherApps = context.packageManager.queryIntentActivities(marketIntent, 0)

            for (otherApp in otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName != "com.android.vending") {
                    continue
                }
                openedMarket = true
                val otherAppActivity = otherApp.activityInfo
                val componentName = ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name)
                // These flags open the store in its own task and bring an existing store activity
                // to the front.
                marketIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                marketIntent.component = componentName
                context.startActivity(marketIntent)
                break
            }

            // If the Play Store app is not installed, the Play Store web URL opens in a browser
            // instead.
            if (!openedMarket) {
                openWebBrowser(context, webUrl)
            }

        } else {
            openWebBrowser(context, webUrl)

        }

        //dismiss dialog
        if (isAdded) {
            dismiss()
        }
    }

    /**
    * Check if a Url is available and valid
     */
    private suspend fun isDownloadPageAvailable(downloadPageUrl: String): Boolean {

        // Any exception thrown while building or executing the HEAD request counts as unavailable;
        // otherwise the page counts as available.
        return try {
        // check if we have an accessible Url with the built-in helper method
        val call = okHttpHelper.buildHeadRequest(session = null, apiEndpoint = downloadPageUrl)
        okHttpHelper.executeCall(call)
        true

        } catch (e: Exception) {
        false
    }

}

    private fun openWebBrowser(context: Context, webUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
    }

}
