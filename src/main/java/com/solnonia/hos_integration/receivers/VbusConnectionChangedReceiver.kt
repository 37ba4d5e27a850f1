/*
 * Answers a VBus connection status query by reading the current value of the shared
 * connection-event flow. It returns that status's enum name as a string extra through the base
 * receiver's success path, so the caller gets whatever status was last published.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.flow.StateFlow

class VbusConnectionChangedReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val event = vbusConnectionChangedEvents.value

        val resultIntent = Intent(resultAction)
            .putExtra(
                "HOS_EXTRA_VC_STATUS",
                event.connectionStatus.name
            )

        sendSuccess(resultIntent)
    }

}
