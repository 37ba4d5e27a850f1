/*
 * Connects a vehicle bus reader over a USB accessory link and ties that link to device power.
 * connect() finds an accessory, asks for USB permission if it is not yet held, and opens it.
 * usbBroadcastReceiver receives the permission answer, reconnects after power returns and resets
 * the connection on power loss. usbManager and usbAccessory are set in connect() and read later by
 * connectToAccessory(), so connect() must run first. Subclasses supply createDataReader() to turn
 * the opened descriptor into a reader.
 */
package com.solnonia.vtlib.vbus.managers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast

import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

abstract class AbstractSerialVbusManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope,
) {

    private var usbManager: UsbManager? = null
    /**
     * Custom action for the permission result, taken from the package name. The PendingIntent and
     * the receiver filter both use this string, so they must match.
     */
    private val ACTION_USB_PERMISSION = appContext.packageName
    private var usbAccessory: UsbAccessory? = null
    /**
     * UsbManager fires this broadcast with the permission result. setPackage keeps it inside this
     * app. On Android 12 and later a mutability flag is required, and it must be mutable so the
     * system can add EXTRA_PERMISSION_GRANTED.
     */
    private val permissionIntent =
        PendingIntent.getBroadcast(
            appContext,
            0,
            Intent(ACTION_USB_PERMISSION).setPackage(appContext.packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        )
    /**
     * Main-thread handler used here only for the delayed reconnect, so dispose() can cancel it.
     */
    private val reconnectHandler = Handler(Looper.getMainLooper())
    private val usbBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (ACTION_USB_PERMISSION == action) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connectToAccessory()
                }
            }

            // A power-connected broadcast while CONNECTED does nothing. In any other state,
            // connect() runs 3000 ms later.
            if (Intent.ACTION_POWER_CONNECTED == action && ConnectionStatus.CONNECTED != connectionStatus) {
                // Wait before reconnecting once power is restored
                reconnectHandler.postDelayed({ connect() }, 3000)
            }

            if (Intent.ACTION_POWER_DISCONNECTED == action) {
                resetConnection( "Usb Device Disconnected", true)
            }
        }
    }

    /**
     * Runs after the property initializers above, so usbBroadcastReceiver already exists when it
     * is registered.
     */
    init {
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        appContext.registerReceiver(usbBroadcastReceiver, filter)
    }

    /**
     * Stores usbManager as a side effect, which the later calls need. Returns the first listed
     * accessory. A null or empty list is logged and gives null.
     */
    private fun getAccessory(): UsbAccessory? {
        usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager?

        usbManager?.accessoryList?.apply {
            if (isNotEmpty()) {
                return first()
            }
        }

        CrashUtils.logToDebugFile(getTAG(), "Failed to find USB Accessory")
        return null
    }

    override fun connect() {
        if (devicePrefs.isDebugMode()) {
            CrashUtils.logToDebugFile(getTAG(), "connect")
        }

        super.connect()

        usbAccessory = getAccessory()

        usbAccessory?.let {
            requestConnectionPermission(it)
        }
    }

    /**
     * If permission is already held, this connects at once. Otherwise the answer arrives through
     * usbBroadcastReceiver, which connects only when permission was granted. Nothing happens if
     * usbManager is null.
     */
    private fun requestConnectionPermission(accessory: UsbAccessory) {
        usbManager?.let {
            if (!it.hasPermission(accessory)) {
                it.requestPermission(accessory, permissionIntent)
            } else {
                connectToAccessory()
            }
        }
    }

    protected open fun connectToAccessory() {
        // Open a file-descriptor to the connected Accessory
        val parcelFileDescriptor = usbManager?.openAccessory(usbAccessory)

        // A null descriptor, from a missing manager or a failed open, shows a toast and logs
        // instead of creating a reader.
        if (parcelFileDescriptor != null)
            setAndStartDataReader( createDataReader(parcelFileDescriptor))
        else {
            val msg = "Error establishing USB connection. Check your connection."
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG ).show()
            CrashUtils.logToDebugFile(getTAG(), "Failed to establish USB connection")
        }
    }

    protected abstract fun createDataReader(descriptor: ParcelFileDescriptor? = null) : IVbusDataReader

    override fun dispose() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught and logged so that disposal continues.
            appContext.unregisterReceiver(usbBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(getTAG(), "No broadcast receiver registered")
        }
        // Drops any pending delayed connect() so it cannot fire after disposal.
        reconnectHandler.removeCallbacksAndMessages(null)

        super.dispose()
    }
}
