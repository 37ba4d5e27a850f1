/*
 * Gives sign-up requests a shared flow. Subclasses supply the parameters, the host activity, the
 * fragment manager and the success step. executeRegistrationRequest posts an empty body with those
 * parameters, then calls requestComplete or shows an error dialog. The coroutine runs in the
 * application scope rather than the activity's.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A free sign-up request to the server (a new account, or the confirmation email sent again):
 * the server gets [queryParams]; [requestComplete] runs when it accepted them, a message with
 * [errorTitleMessage] and the server's reason when it did not.
 */
abstract class AbstractFreeRegistrationRequest(
    private val okHttpHelper: OkHttpHelper,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    abstract val queryParams: Map<String, String>

    abstract val fragmentManager: FragmentManager

    abstract val activity: Activity

    open val errorTitleMessage: String
        get() = activity.getString(R.string.error_registration_failed)

    abstract fun requestComplete()

    fun executeRegistrationRequest() {
        val api = activity.getString(R.string.api_free_registration)
        // The parameters and API path are read on the calling thread, before the coroutine starts.
        val params = queryParams
        applicationScope.launch(dispatcherProvider.main) {
            try {
                // The call runs on the io dispatcher. The response is closed unread, because only
                // whether the call throws matters here.
                withContext(dispatcherProvider.io) {
                    okHttpHelper.executeCall(
                        okHttpHelper.buildPostRequest(null, api, ByteArray(0).toRequestBody(), params)
                    ).close()
                }
                // Back on the main dispatcher, so the subclass's success step can touch the UI.
                requestComplete()
            } catch (e: SolnoNiaException) {
                // Showing a dialog after the activity has saved its state would throw, so in that
                // case the error is dropped.
                if (!fragmentManager.isStateSaved) {
                    MessageDialog.newInstance(errorTitleMessage, e.message.orEmpty(), null, null)
                        .show(fragmentManager, "RegistrationFailed")
                }
            }
        }
    }
}
