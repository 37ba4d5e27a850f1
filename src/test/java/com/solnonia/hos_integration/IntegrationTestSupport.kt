/*
 * Lets tests talk to the app through broadcasts and wait for its answers. broadcastAndAwait counts
 * the broadcasts recorded so far, sends the request, and passes that count to awaitBroadcast. That
 * way only answers sent after the request can match, never earlier broadcasts of the same action.
 */
package com.solnonia.hos_integration

import android.content.Intent
import android.os.Looper
import com.solnonia.drivertraq.HosDriverSession.Companion.app
import org.robolectric.Shadows.shadowOf

/** The integration API as another app uses it: a request broadcast, and the app's result broadcast heard. */
object IntegrationTestSupport {
    /** Sends [request] as another app would and waits for the app's broadcast of [resultAction]. */
    fun broadcastAndAwait(request: Intent, resultAction: String = "${request.action}_RESULT"): Intent {
        val sentBefore = shadowOf(app).broadcastIntents.size
        app.sendBroadcast(request)
        return awaitBroadcast(resultAction, sentBefore)
    }

    /** The first [action] broadcast after the first [sentBefore] ones. */
    fun awaitBroadcast(action: String, sentBefore: Int = 0, timeoutMs: Long = 10_000): Intent {
        val deadline = System.currentTimeMillis() + timeoutMs
        // Each pass first runs the main looper's queued work so that receivers get to answer. It
        // then looks for the action, and sleeps 20 ms before trying again until timeoutMs has
        // passed.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).broadcastIntents.drop(sentBefore).firstOrNull { it.action == action }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $action broadcast")
    }
}
