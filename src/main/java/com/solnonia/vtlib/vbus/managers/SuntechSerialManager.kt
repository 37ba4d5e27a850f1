/*
 * Drives a Suntech device over a USB serial link by pairing a Suntech data reader from the factory
 * with a StConnection that owns the physical connection. connectToAccessory starts the reader and
 * then opens the connection, while dispose tears down the base manager and then closes it. The
 * anonymous listener receives connection, error and firmware callbacks. It mostly writes them to
 * the debug file, resets the connection on exceptions and asks the user through dialogs before
 * firmware is downloaded or installed.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.pm.PackageInfo
import android.os.Handler
import android.os.ParcelFileDescriptor
import androidx.appcompat.app.AlertDialog
import com.suntechint.library.infrastructure.communication.ftdi.IUsbConnection
import com.suntechint.library.infrastructure.communication.ftdi.StConnection
import com.suntechint.library.infrastructure.models.IStMessage
import com.suntechint.library.infrastructure.models.UpdateProgressMessage
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

class SuntechSerialManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractSerialVbusManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    /**
     * Read at construction from the inherited appContext, so the base class must have set that up
     * before this subclass's initializers run; the package name and version are handed to
     * StConnection.
     */
    private val packageInfo: PackageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    private val packageName = packageInfo.packageName
    private val appVersion = packageInfo.versionName

    /**
     * Must stay declared before stConnection: Kotlin runs property initializers in source order,
     * and stConnection's constructor receives this listener, which would still be null if the two
     * were swapped.
     */
    private val messageListener: IUsbConnection.MessageListener =
        object : IUsbConnection.MessageListener {
            override fun onConnectionSuccess() {
            }

            override fun onConnectionFailure() {
                CrashUtils.logToDebugFile(TAG, "Connection failed")
            }

            override fun onConnectionClosed(b: Boolean) {
                CrashUtils.logToDebugFile(TAG, "Connection closed")
            }

            override fun onStatusMessageReceived(iStMessage: IStMessage?) {}
            override fun onBootloaderMessageReceived(response: String) {
                // Posted to the worker handler so the file write happens on that handler's thread.
                workerHandler.post { CrashUtils.logToDebugFile("Suntech onbootloadermessagereceived", response) }
            }

            override fun onReportMessageErrorReceived() {
                CrashUtils.logToDebugFile(TAG, "Error Report Message received.")
            }

            override fun onException(e: Exception) {
                CrashUtils.logToDebugFile("SuntechDataReader", "onException " + e.localizedMessage, e)
                // Any exception reported by the connection ends in a reset of the manager's
                // connection, with a message that names this manager.
                resetConnection(
                    String.format(
                        "Request time out. %s connection will be reset.",
                        managerName
                    ),
                    true
                )
            }

            override fun onResendMaximumAttemptExceeded() {
                CrashUtils.logToDebugFile(TAG, "Hardware Error")
            }

            // Maps the numeric state to readable text, which is logged afterwards on the worker
            // thread; a state with no branch, such as 9, leaves the builder empty, and an empty
            // line is still logged.
            override fun onFirmwareUpgradeStatusChange(state: Int) {
                CrashUtils.logToDebugFile("OnFirmwareUpgradeStatusChange", state.toString())
                val message = StringBuilder()
                when (state) {
                    4 -> message.append("Checking for update")
                    // Only states 5 and 7 need user input: each shows a dialog whose positive
                    // button triggers the next firmware step on stConnection, while the negative
                    // button only dismisses it.
                    5 -> {
                        message.append("Update available")
                        val alert = AlertDialog.Builder(appContext)
                        alert.setMessage("Update available.  Do you want to download the update now?")
                        alert.setNegativeButton("No") { dialogInterface, i ->
                            dialogInterface.dismiss()
                        }
                        alert.setPositiveButton("Download Now") { dialogInterface, i ->
                            stConnection.downloadUpdate()
                            dialogInterface.dismiss()
                        }
                        alert.show()
                    }
                    6 -> {
                        message.append("Update not necessary")
                    }
                    7 -> {
                        message.append("Update Downloaded.")
                        val alert = AlertDialog.Builder(appContext)
                        alert.setMessage("Update downloaded.  Do you want to install the update now?")
                        alert.setNegativeButton("No") { dialogInterface, i ->
                            dialogInterface.dismiss()
                        }
                        alert.setPositiveButton("Install Now") { dialogInterface, i ->
                            stConnection.startFirmwareUpdate()
                            dialogInterface.dismiss()
                        }
                        alert.show()
                    }
                    8 -> {
                        message.append("Update Download failed.")
                    }
                    10 -> {
                        message.append("Update Check failed.")
                    }
                    11 -> {
                        message.append("Update Result Sent.")
                    }
                    12 -> {
                        message.append("Failed to send the update result to the server.")
                    }
                }
                workerHandler.post {
                    CrashUtils.logToDebugFile("Suntech onFirmwareUpgradeStatusChanged", message.toString())
                }
            }

            override fun onFirmwareUpdateProgress(updateProgressMessage: UpdateProgressMessage) {}
        }

    /**
     * Created once per manager with this listener and the package details; connectToAccessory
     * passes the same listener again when it opens the connection.
     */
    private val stConnection =
        StConnection(appContext, messageListener, packageName, appVersion, null, true, 2)

    /**
     * The descriptor is ignored because the factory builds the Suntech reader without one, which
     * is why connectToAccessory can call this without a descriptor.
     */
    override fun createDataReader(descriptor: ParcelFileDescriptor?): IVbusDataReader =
        dataReaderFactory.createSuntechDataReader()

    override fun connectToAccessory() {
        // The reader is started before the connection is requested, so it is already running when
        // getConnection is called.
        setAndStartDataReader(createDataReader())
        stConnection.getConnection(messageListener, false)
    }

    override fun dispose() {
        super.dispose()
        // Runs after the base dispose has finished; the Suntech connection itself is closed only
        // here.
        stConnection.closeConnection(false)
    }
}
