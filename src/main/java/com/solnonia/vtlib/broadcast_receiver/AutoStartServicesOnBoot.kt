/*
 * Restarts the background services after the device boots, but only for a background session with
 * a positive server user id.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.solnonia.vtlib.app.VtApplication

class AutoStartServicesOnBoot : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val injector = VtApplication.instance.appComponent
        val appState = injector.applicationState
        // A null session, a userServerId of zero or less, or any action other than boot-completed
        // all leave the services unstarted.
        val userSession = appState.getOptionalBackgroundSession()

        // Only start the services if the user has logged in.
        if (userSession != null && userSession.userPrefs.userServerId > 0 && Intent.ACTION_BOOT_COMPLETED == intent.action) {
            val appUtils = injector.appUtils
            appUtils.startServices( userSession)
        }
    }
}
