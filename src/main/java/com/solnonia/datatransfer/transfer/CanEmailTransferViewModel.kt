/*
 * Runs one transfer at a time and publishes its outcome as a state flow that starts at NotStarted.
 * performTransfer ignores a call while a transfer is still running. If there is no network it
 * reports NoNetworkFailure right away; otherwise it launches a coroutine whose result from
 * canDataTransferUtil becomes the new state. The state lives in the view model, so it survives
 * dialog recreation.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CanEmailTransferViewModel (
    accountGeneral: AccountGeneral,
    appContext: Context,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    private val canDataTransferUtil: CanDataTransferUtil,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    private val networkUtils: NetworkUtils,
    userUtils: UserUtils
) : ViewModel() {

    private val _dataTransferResultState = MutableStateFlow<DataTransferResult>(DataTransferResult.NotStarted)
    val dataTransferResultState: StateFlow<DataTransferResult> = _dataTransferResultState
    /**
     * Used only to tell whether a transfer is still active; a finished job lets a new call start.
     */
    private var generateCsvJob: Job? = null

    fun performTransfer(
        comment: String,
        hasVbusConnection: Boolean,
        toEmail: String
    ) {
        if (generateCsvJob?.isActive == true) {
            return
        }

        // The network check runs before anything is launched, so a missing connection is reported
        // with no coroutine started.
        if (!networkUtils.isNetworkAvailable()) {
            _dataTransferResultState.value = DataTransferResult.NoNetworkFailure
            return
        }

        // Because viewModelScope is cancelled when the view model is cleared, a transfer cut off
        // that way never publishes a result.
        generateCsvJob = viewModelScope.launch {
            _dataTransferResultState.value = canDataTransferUtil.performTransfer(
                comment,
                hasVbusConnection,
                toEmail
            )
        }
    }
}
