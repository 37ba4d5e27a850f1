/*
 * Handles incoming broadcasts by keeping each one pending with goAsync, injecting its
 * dependencies, and then doing the work in a coroutine on the injected application scope using the
 * IO dispatcher. Inside the coroutine, the factory picks a handler for the intent, and the handler
 * runs only if its auth check did not fail. Any exception is logged and answered with
 * HOS_UNKNOWN_ERROR through AbstractReceiver.sendFailure. The finally block releases the pending
 * broadcast on every path.
 */
package com.solnonia.hos_integration.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VtBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync has to be called inside onReceive. It lets the coroutine keep working after
        // onReceive returns, until finish() is called.
        val pendingResult = goAsync()
        // Injection happens before launch, so the lateinit fields are set by the time the
        // coroutine reads them.
        AndroidInjection.inject(this, context)
        applicationScope.launch(dispatcherProvider.io) {
            try {
                Log.i(
                    TAG,
                    "Broadcast received a new intent: ${intent.action}${
                        RDateTime.now().toString(
                            "hh:mm:ss"
                        )
                    }"
                )
                val broadcastHandler = broadcastHandlerFactory.createHandlerByAction(intent)
                // A null handler means no handler matched the action. The intent is then dropped
                // without any reply. A handler whose checks failed has already sent that failure.
                if (broadcastHandler?.authFailed == false) broadcastHandler.go()
            } catch (ex: Exception) {
                Log.i(
                    TAG,
                    "Broadcast received errer: ${intent.action} + ${ex.message}${
                        RDateTime.now().toString(
                            "hh:mm:ss"
                        )
                    }"
                )
                Log.e(TAG, ex.message, ex)
                // The reply echoes the request code and internal counter so the sender can match
                // it to its request. Missing extras become -1, and a null action or message
                // becomes "".
                AbstractReceiver.sendFailure(
                    context,
                    intent.getIntExtra("REQUEST_CODE", -1),
                    intent.action ?: "",
                    ResultCode.HOS_UNKNOWN_ERROR,
                    intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1),
                    ex.message ?: ""
                )
            } finally {
                Log.i(
                    TAG,
                    "Broadcast Finished intent: ${intent.action}${
                        RDateTime.now().toString(
                            "hh:mm:ss"
                        )
                    }"
                )
                // Placed in finally so the broadcast is released after success, after an unmatched
                // action and after a failure.
                pendingResult.finish()
            }
        }
    }
}
