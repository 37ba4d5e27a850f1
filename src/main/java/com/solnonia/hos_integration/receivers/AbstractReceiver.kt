/*
 * Base for handlers that answer requests: each subclass is built from the request intent and the
 * current user session, and its go() does the work. Every answer is a broadcast whose action is
 * the request action plus "_RESULT". Construction runs the login check first; a failed check
 * broadcasts its failure and sets authFailed, which callers must read before calling go(). Every
 * reply copies the request code and internal counter from the request so the sender can match it.
 * The companion helpers do the broadcasting and also serve callers that have no receiver instance.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Log

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType as LocalAssetType
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.getTAG

// Base-class handler for hanling a intent request for HOS-Integration SDK
abstract class AbstractReceiver(
    protected val context: Context,
    protected val requestIntent: Intent,
    val userSession: IUserSession
) {

    /** Set when the checks fail and their failure is sent; go() must then not run. */
    var authFailed = false
        private set

    /**
     * Runs during base construction, before any subclass property is assigned, so the checks may
     * use only the constructor properties declared here.
     */
    init {
        performChecks()
    }

    abstract fun go()

    /**
     * Is -1 when the request carries no request code.
     */
    protected val requestCode: Int
        get() = requestIntent.getIntExtra("REQUEST_CODE", -1)

    protected val resultAction: String
        get() {
            // A request without an action yields "null_RESULT", because Kotlin's String? plus
            // writes the text null.
            val inAction = requestIntent.action
            return inAction + "_RESULT"
        }

    protected val rHosAlg: RHosAlg<IDriverHistory>
        get() {
            // Fetched on each access rather than cached, so a caller gets whatever algorithm the
            // update manager holds at that moment.
            val hosAlgUpdateManager = userSession.hosAlgUpdateManager
            return hosAlgUpdateManager.rHosAlg
        }

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    protected val isDriverLoggedIn: Boolean
        get() = !userSession.isUnidentifiedDriver

    private fun performChecks() {
        // An unidentified driver counts as not logged in.
        if (!isDriverLoggedIn) {
            authFailed = true
            sendFailure(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User")
        }
    }

    protected fun sendFailure(resultCode: ResultCode, desc: String) {
        val resultIntent = Intent(resultAction)
        sendFailure(context, resultIntent, requestIntent, resultCode, desc)
    }

    protected fun sendSuccess(desc: String = "") {
        val resultIntent = Intent(resultAction)
        sendSuccess(context, resultIntent, requestIntent, desc)
    }

    protected fun sendSuccess(resultIntent: Intent) {
        // Logs the reply and the session usernames before sending; extras the caller already put
        // on the intent are kept.
        Log.i(getTAG(),
            """
            SENDING BACK: $resultAction 
            USER SESSION name: ${userSession.username}
            CO-DRIVER SESSIONS: ${userSession.coDrivers.joinToString(", ") { it.username }}
            EXTRAS: ${resultIntent.extras}
            
             """.trimIndent())
        sendSuccess(context, resultIntent, requestIntent)
    }

    protected fun assetTypeToIntegration(localAssetType: LocalAssetType): AssetType {
        // Maps by enum constant name; valueOf throws IllegalArgumentException when the integration
        // enum has no constant with that name.
        return AssetType.valueOf(localAssetType.name)
    }

    companion object {
        /**
         * Builds the reply from explicit values, for callers that have the request's fields but no
         * receiver.
         */
        fun sendFailure(
            context: Context,
            requestCode: Int,
            action: String,
            resultCode: ResultCode,
            internalCount: Long,
            desc: String
        ) {
            val intent = Intent("${action}_RESULT")
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCount)
            intent.putExtra("REQUEST_CODE", requestCode)
            intent.putExtra("RESULT_CODE", resultCode.code)
            intent.putExtra("RESULT_DESC", desc)
            context.sendBroadcast(intent)
        }

        /**
         * Carries only the request code and the success code, with no counter and no description.
         */
        fun sendSuccess(context: Context, requestCode: Int, action: String) {
            val intent = Intent("${action}_RESULT")
            intent.putExtra("REQUEST_CODE", requestCode)
            intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            context.sendBroadcast(intent)
        }

        fun sendFailure(
            context: Context,
            resultIntent: Intent,
            requestIntent: Intent,
            resultCode: ResultCode,
            desc: String
        ) {
            // A missing counter is sent back as -1, and so is a missing request code.
            val internalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)

            resultIntent
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
                .putExtra("REQUEST_CODE", requestCode)
                .putExtra("RESULT_CODE", resultCode.code)
                .putExtra("RESULT_DESC", desc)
            context.sendBroadcast(resultIntent)
        }

        fun sendSuccess(
            context: Context,
            resultIntent: Intent,
            requestIntent: Intent,
            desc: String = ""
        ) {
            // The user id is sent back, or an empty string when the request had none; a missing
            // counter becomes 0 on this path.
            val userId = requestIntent.getStringExtra("HOS_USER_ID")
            val internalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
                .putExtra("REQUEST_CODE", requestCode)
                .putExtra("HOS_USER_ID", userId ?: "")
                .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
                .putExtra("RESULT_DESC", desc)
            context.sendBroadcast(resultIntent)
        }
    }
}
