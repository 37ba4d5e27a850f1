/*
 * Decides where the app goes after the splash. On attach it injects dependencies, asks the view
 * model to log in with the launching intent, and observes its events. An error shows a
 * non-cancelable message dialog whose button leads to the login screen. A result closes the app,
 * opens the main drawer activity, or opens the login screen. Each forward clears the not-logged-in
 * notification, starts the target in a fresh task and finishes the host activity. The view shows
 * the app name with its version.
 */
package com.solnonia.hvat.main_activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.hvat.main_activity.SplashFragmentViewModel.ResultType
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SplashFragment : Fragment(), MessageDialog.MessageDialogListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var notificationManager: NotificationManager

    private val splashFragmentViewModel: SplashFragmentViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Must come before the view model is first used, because the lazy viewModels delegate
        // reads the lateinit factory.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        val intent = requireActivity().intent

        splashFragmentViewModel.loginUser(intent)
        // An error wins over data; when there is no error and data is null, nothing happens.
        splashFragmentViewModel.event.observe(this, { resource ->
            resource.error?.let { errorMessageModel ->
                showErrorMessage(errorMessageModel)
            } ?: run {
                when(resource.data) {
                    ResultType.CLOSE_APP -> {
                        closeApplication()
                    }
                    ResultType.START_HOS_APP -> {
                        startHosApp()
                    }

                    ResultType.SHOW_LOGIN_SCREEN -> {
                        showLoginScreen()
                    }

                    null -> {}
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_splash_screen, container, false)

        // The version_format string takes the app's version name as its argument.
        val versionString = String.format(getString(R.string.version_format), VtGlobals.getAppVersionName(requireContext()))
        val appNameWithVersion = "${resources.getString(R.string.app_name)} $versionString"

        view.findViewById<TextView>(R.id.appVersionTV).text = appNameWithVersion

        return view
    }

    private fun showErrorMessage(errorMessageModel: SplashFragmentViewModel.ErrorMessageModel) {
        // Errors that arrive while the fragment is not visible are dropped, and no dialog is
        // shown.
        if (isVisible) {
            val extras = Bundle()
            extras.putBoolean("EXTRA_IS_CANCELABLE", false)

            val dialogFragment = MessageDialog.newInstance(errorMessageModel.title, errorMessageModel.message, null, extras)
            dialogFragment.setCancelable(false)
            // Request code 1 matches the branch in onActivityResult that shows the login screen.
            dialogFragment.setTargetFragment(this, 1)
            dialogFragment.show(parentFragmentManager, "errorMessageDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Other request codes are ignored.
            1 -> showLoginScreen()
        }

    }

    private fun startHosApp() {
        // The isAdded guard skips navigation once the fragment is detached, where requireActivity
        // would throw.
        if (isAdded) {
            val startIntent = Intent(activity, MainActivityDrawer::class.java)
            startIntent.putExtra("from_splash_screen", true)
            // Copies the launch flags from the splash's own intent, defaulting to -1 and false
            // when they are absent.
            startIntent.putExtra("launch_type", requireActivity().intent.getIntExtra("launch_type", -1))
            startIntent.putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", requireActivity().intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false))
            forwardToStartActivityIntent(startIntent)
        }
    }

    private fun showLoginScreen() {
        if (isAdded) {
            forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
        }
    }

    private fun closeApplication() {
        if (isAdded) {
            // In library mode it starts the host's close intent if one is set, then finishes only
            // this activity.
            if (DeveloperAPI.isHosAsLibrary) {
                try {
                    if (DeveloperAPI.intentToLaunchOnClose != null) {
                        startActivity(DeveloperAPI.intentToLaunchOnClose)
                    }

                    requireActivity().finish()
                } catch (ex: Exception) {
                    Log.e(
                        TAG,
                        "Error launching main activity from this package:" + requireActivity().packageName,
                        ex
                    )
                    // Any failure above falls back to exiting the whole application.
                    ExitActivity.exitApplication(activity)
                }

                return
            }

            ExitActivity.exitApplication(activity)
        }
    }

    private fun forwardToStartActivityIntent(startIntent: Intent) {
        removeNotLoggedInNotification()
        // NEW_TASK with CLEAR_TASK makes the target the root of a fresh task, so Back cannot
        // return to the splash.
        startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(startIntent)
        requireActivity().finish()
    }

    private fun removeNotLoggedInNotification() {
        // Cancelling an id that has no notification showing has no effect.
        notificationManager.cancel(15415)
    }

    override fun onMessageDialogDismiss(fragment: DialogFragment) {
        // Do nothing when the message dialog dismissed
    }

    override fun onDialogButtonClick(fragment: DialogFragment) {
        // The dialog's button always leads to the login screen, whatever the error was.
        forwardToStartActivityIntent(Intent(activity, StartMainActivity::class.java))
    }
}
