/*
 * Handles two PIN requests against the user's preferences. A set-PIN action stores the passed PIN
 * and starts an incremental preference sync, while any other action checks the passed PIN against
 * the saved one and answers through the inherited sendSuccess or sendFailure.
 */
package com.solnonia.hos_integration.receivers

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinReceiver
    (
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent : ApplicationComponent,
    private val applicationScope : CoroutineScope
) : AbstractReceiver(context, intent, userSession) {

    private val accountGeneral = AccountGeneral(context, AccountManager.get(context))
    private val userPrefsDbHelper = appComponent.getUserPreferenceDbHelper()
    val syncHelper = appComponent.getSyncHelper()
    override fun go() {

        // A missing extra becomes an empty string, which can never pass the check below.
        val passedPin = requestIntent.getStringExtra("HOS_EXTRA_USER_PIN") ?: ""

        if(requestIntent.action == "com.solnonia.intent.action.HOS_SET_PIN" ) {

            // The save and the sync run in the application scope, so success is sent before either
            // one completes.
            applicationScope.launch {
                //Save the pin passed in the request
                userSession.userPrefs.pin = passedPin
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
            sendSuccess()

        } else {
            val savedPin = userPrefs.pin

            // A blank saved PIN fails even if the passed PIN is also blank. For example, saved
            // "1234" with passed "1234" succeeds, but saved "" with passed "" fails.
            if (savedPin.isNotBlank() && passedPin == savedPin) {
                sendSuccess()
            } else {
                sendFailure(ResultCode.HOS_ERROR_NO_PIN_FOUND, "No Pin was set")
            }
        }
    }
}
