/*
 * Connects to a Pacific Track tracker over Bluetooth LE through the vendor SDK's TrackerManager
 * and feeds its telemetry into a PacificTrackBleDataReader. The SDK is set up in the constructor,
 * and onVbusManagerStarted registers two inner callback objects: one for GATT link events and one
 * for tracker requests and responses. When the device connects, a new data reader is created. When
 * it becomes ready, the manager sets the event interval and asks for vehicle and tracker info.
 * Each telemetry event is passed to the reader and then acknowledged. Disconnects, link loss,
 * errors and finished firmware updates all go through resetConnection, and firmware upgrades are
 * handed to PacificTrackFirmwareUpdater.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.util.Log
import com.pt.sdk.BaseResponse
import com.pt.sdk.Sdk
import com.pt.sdk.SystemVar
import com.pt.sdk.TSError
import com.pt.sdk.TrackerManager
import com.pt.sdk.TrackerManagerCallbacks
import com.pt.sdk.request.GetTrackerInfo
import com.pt.sdk.request.GetVehicleInfo
import com.pt.sdk.request.SetSystemVar
import com.pt.sdk.request.inbound.SPNEventRequest
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest
import com.pt.sdk.request.inbound.TelemetryEventRequest
import com.pt.sdk.response.ClearDiagTroubleCodesResponse
import com.pt.sdk.response.ClearStoredEventsResponse
import com.pt.sdk.response.ConfigureSPNEventResponse
import com.pt.sdk.response.GetDiagTroubleCodesResponse
import com.pt.sdk.response.GetStoredEventsCountResponse
import com.pt.sdk.response.GetSystemVarResponse
import com.pt.sdk.response.GetTrackerInfoResponse
import com.pt.sdk.response.GetVehicleInfoResponse
import com.pt.sdk.response.RetrieveStoredEventsResponse
import com.pt.sdk.response.SetSystemVarResponse
import com.pt.sdk.response.outbound.AckEvent
import com.pt.ws.TrackerInfo
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.PacificTrackBleDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.PacificTrackFirmwareUpdater
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import no.nordicsemi.android.ble.BleManagerCallbacks

class PacificTrackBleManager(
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
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBluetoothVbusDeviceManager(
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
     * Assigned anew in onDeviceConnected. Telemetry and info callbacks read it, so they depend on
     * a connection having completed first, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var pacificTrackDataReader: PacificTrackBleDataReader
    private var connectionTimeout: Disposable? = null
    /**
     * Assigned only in init, and only when a default Bluetooth adapter exists. Otherwise every
     * later use throws UninitializedPropertyAccessException.
     */
    lateinit var trackerManager: TrackerManager
    /**
     * Sent to the tracker as whole seconds in onDeviceReady: standardSeconds(2) becomes the string
     * "2".
     */
    private val REQUEST_EVENT_INTERVAL = RDuration.standardSeconds(2)

    private val ptFwUpdater = PacificTrackFirmwareUpdater(appContext, this, applicationScope,dispatcherProvider)

    /**
     * The SDK singleton is initialized with the app context and API key before TrackerManager is
     * built on the same context. The logger is attached to the same singleton afterwards.
     */
    init {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            Sdk.getInstance().apply {
                initialize(appContext)
                setApiKey(appContext.getString(R.string.pacific_track_sdk_api_key))
            }
            trackerManager = TrackerManager(appContext)
            Sdk.getInstance().setLogger(PacificTrackBleLogger())
        }
    }

    override fun onVbusManagerStarted() {
        // These two objects are the only route by which tracker and GATT events reach this class.
        trackerManager.setTrackerManagerCallbacks(PtTrackerCallbacks())
        trackerManager.setGattCallbacks(PtBleCallbacks())
    }

    override fun startBluetoothConnection(btDevice: BluetoothDevice) {
        try {
            // The request is configured for auto-connect and queued rather than run synchronously,
            // so the result arrives later through PtBleCallbacks.
            trackerManager.connect(btDevice).apply {
                useAutoConnect(true)
                enqueue()
            }

        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
            // Only IllegalStateException is retried, every 5000 ms on workerHandler, with no limit
            // on attempts. Any other exception is logged and the connection attempt ends.
            if (e is IllegalStateException) {
                // Retry the connection after a short delay
                workerHandler.postDelayed(
                    { startBluetoothConnection(btDevice) },
                    5000L
                )
            }
        }
    }

    override fun onStartFirmwareUpdater() {
        // Returns without showing the upgrade dialog while the vehicle is driving.
        if (isDriving) return
        ptFwUpdater.launchFwUpgradeDialog()
    }

    override fun dispose() {
        // The base class is disposed first. A disconnect failing with IllegalStateException is
        // only logged, so close() still runs.
        super.dispose()

        connectionTimeout?.dispose()

        try {
            trackerManager.disconnect().enqueue()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Failed to disconnect from service, service not initialized.")
        }
        trackerManager.close()
    }

    private inner class PtTrackerCallbacks : TrackerManagerCallbacks {
        override fun onFileUpdateStarted(fileName: String, firmwareVersion: String) {}

        /**
         * After a successful file update, the firmware updater is notified before the connection
         * is reset. Unlike the disconnect and error paths, this path passes false to
         * resetConnection.
         */
        override fun onFileUpdateCompleted(fileName: String) {
            ptFwUpdater.onFwUpgradeCompleted()
            resetConnection(
                String.format(
                    "Firmware update completed. %s connection will be reset.",
                    managerName
                ),
                false
            )
        }

        override fun onFileUpdateFailed(fileName: String, e: TSError?) {
            Log.e(TAG, "Error: ${e?.mCode} ${e?.mCause}")
            ptFwUpdater.onFwUpgradeFailed()
        }

        override fun onFileUpdateProgress(fileName: String, percentage: Int) {
            ptFwUpdater.onFwUpgradeProgress(percentage)
        }

        override fun onFwUptodate(hwModel: String) {
            Log.d(TAG, "Pacific Track Firmware Up To Date")
        }

        /**
         * The clear, get, stored-event and configure responses below are only logged and change no
         * state.
         */
        override fun onResponse(
            requestId: String,
            response: ClearDiagTroubleCodesResponse
        ) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(requestId: String, response: ClearStoredEventsResponse) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(
            requestId: String,
            response: GetDiagTroubleCodesResponse
        ) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(
            requestId: String,
            response: GetStoredEventsCountResponse
        ) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(requestId: String, response: GetSystemVarResponse) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(
            requestId: String,
            response: RetrieveStoredEventsResponse
        ) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(requestId: String, response: SetSystemVarResponse) {
            // Logged at error level with the request id, unlike the other log-only responses.
            Log.e(TAG, "$requestId, $response")
        }

        override fun onResponse(
            requestId: String,
            response: ConfigureSPNEventResponse
        ) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
        }

        override fun onRequest(
            requestId: String,
            request: StoredTelemetryEventRequest
        ) {
            Log.d(TAG, "${request.javaClass.simpleName}, $request")
        }

        override fun onRequest(requestId: String, request: SPNEventRequest) {
            Log.d(TAG, "${request.javaClass.simpleName}, $request")
        }

        /**
         * The telemetry sample goes to the data reader first. Then an AckEvent is sent carrying
         * the sample's sequence number and its date-time string.
         */
        override fun onRequest(requestId: String, eventRequest: TelemetryEventRequest) {
            val tm = eventRequest.mTm
            pacificTrackDataReader.handleData(tm)
            val event = AckEvent(0, tm.mSeq.toString(), tm.mDateTime.toDateString())
            trackerManager.sendResponse(event, null, null)
        }

        override fun onResponse(
            requestId: String,
            response: GetTrackerInfoResponse
        ) {
            Log.e(TAG, response.javaClass.simpleName)
            // Firmware version is taken from every tracker info response, whatever the product.
            pacificTrackDataReader.setFirmwareVersion(response.mTi)

            val dev = response.mTi.product
            // A VIN is read from this response only when the product string contains "30", the VIN
            // key is present and the value is non-empty. Otherwise VIN comes only from
            // GetVehicleInfoResponse.
            if (dev.contains("30")) {
                if (response.containsKey(BaseResponse.Key.VIN)) {
                    val vin = response.getValue(BaseResponse.Key.VIN)
                    if (vin != null && vin.isNotEmpty()) {
                        pacificTrackDataReader.setVin(vin)
                    }
                }
            }
        }

        override fun onResponse(requestId: String, response: GetVehicleInfoResponse) {
            Log.d(TAG, "${response.javaClass.simpleName}, $response")
            // Passes mVi.VIN on without a null or empty check, unlike the tracker info path.
            pacificTrackDataReader.setVin(response.mVi.VIN)
        }

        override fun onFwUpdated(requestId: String, ti: TrackerInfo) {}
    }

    private inner class PtBleCallbacks : BleManagerCallbacks {
        override fun onDeviceConnecting(device: BluetoothDevice) {}

        override fun onDeviceConnected(device: BluetoothDevice) {
            // Any pending connection timeout is disposed. A fresh data reader then replaces the
            // previous one and is started through the base class.
            Log.e(TAG, "onDeviceConnected")
            connectionTimeout?.dispose()

            pacificTrackDataReader = dataReaderFactory.createPacificTrackDataReader()
            setAndStartDataReader(pacificTrackDataReader)
        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {}

        override fun onDeviceDisconnected(device: BluetoothDevice) {
            // The firmware updater is torn down before the reset. Link loss and error do not do
            // this.
            ptFwUpdater.onDestroy()
            resetConnection(
                String.format(
                    "Disconnected from %s. Reconnecting...",
                    managerName
                ),
                true
            )
        }

        override fun onLinkLossOccurred(device: BluetoothDevice) {
            Log.e(TAG, "Link loss occurred")
            // Resets with the same message and flag as a normal disconnect.
            resetConnection(
                String.format(
                    "Disconnected from %s. Reconnecting...",
                    managerName
                ),
                true
            )
        }

        override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {}

        override fun onDeviceReady(device: BluetoothDevice) {
            Log.e(TAG, "deviceReady")
            // The PT40 sets the interval through the named variable "HUC". Every other device sets
            // SystemVar.PERIODIC_EVENT_GAP. Both receive the same seconds string.
            if (selectedVehicle.vbusDevice == VbusDevice.PACIFICTRACKPT40) {
                trackerManager.sendRequest(SetSystemVar().apply {
                    setVar("HUC", REQUEST_EVENT_INTERVAL.standardSeconds.toString())
                }, null, null)
            } else
                trackerManager.sendRequest(SetSystemVar().apply {
                    setValue(
                        SystemVar.PERIODIC_EVENT_GAP,
                        REQUEST_EVENT_INTERVAL.standardSeconds.toString()
                    )
                }, null, null)

            // The info requests follow the interval setting. Their answers arrive in
            // PtTrackerCallbacks.onResponse, which writes firmware version and VIN into the data
            // reader.
            trackerManager.sendRequest(GetVehicleInfo(), null, null)
            trackerManager.sendRequest(GetTrackerInfo(), null, null)
        }

        override fun onDeviceNotSupported(device: BluetoothDevice) {}

        override fun onBondingRequired(device: BluetoothDevice) {}

        override fun onBonded(device: BluetoothDevice) {}

        override fun onBondingFailed(device: BluetoothDevice) {}

        /**
         * Every GATT error is logged with its code and leads to a reset with the reconnect flag
         * set to true.
         */
        override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
            Log.e(TAG, "Error: $message $errorCode")
            resetConnection(
                String.format(
                    "Error Occurred. %s connection will be reset.",
                    managerName
                ),
                true
            )
        }
    }
}
