/*
 * Builds the device-specific vehicle-bus data reader for the configured vehicle and passes each
 * one the same context, preferences, session, event stream, worker handler, manager name, error
 * handler and shared output subjects. Callers must assign vbusVehicle, managerName, workerHandler
 * (directly or through setHandler) and errorHandler before calling any create method, because
 * reading an unset lateinit property throws. Most create methods switch on vbusVehicle.vbusDevice,
 * return a reader for the devices that fit that method's transport, and otherwise log and throw
 * IllegalArgumentException. Readers push VbusData into the factory's subjects, and consumers read
 * it back through observable, which delivers on the worker handler's looper, or through
 * cachedDataObservable.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.telit.terminalio.TIOPeripheral
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.PublishSubject

import java.net.InetAddress

import kotlinx.coroutines.CoroutineScope

/**
 * The two subjects are created once per factory, so every reader built by the same instance
 * publishes into the same pair of streams. A subscriber attached once keeps receiving data across
 * reader replacements, as long as the subjects are never completed.
 */
@Suppress("TooManyFunctions")
class VbusDataReaderFactory(
    private val appContext: Context,
    private val devicePreferences: VtDevicePreferences,
    private val userSession: IUserSession,
    private val vbusEvents: VbusEvents
) {

    /**
     * Live data stream. A PublishSubject has no replay, so a subscriber only sees items emitted
     * after it subscribes.
     */
    private val publishSubject = PublishSubject.create<VbusData>()
    /**
     * Separate stream for cached data. Readers receive it as cachedDataObserver (named
     * cachedDataSubject in the Suntech constructor) and keep it apart from live data.
     */
    private val cachedDataPublishSubject = PublishSubject.create<VbusData>()

    /**
     * Exposes the cached subject only as an Observer, so the reference handed to readers can push
     * items but not subscribe.
     */
    private val cachedDataObserver: Observer<VbusData>
        get() = cachedDataPublishSubject

    /**
     * Same narrowing for the live subject. This is what readers receive as their data sink (named
     * dataSubject in the Suntech constructor).
     */
    private val observer: Observer<VbusData>
        get() = publishSubject

    /**
     * Returned without observeOn, so subscribers get items on whatever thread the reader calls
     * onNext from.
     */
    val cachedDataObservable: Observable<VbusData>
        get() = cachedDataPublishSubject

    /**
     * Every read of this getter builds a new observeOn chain from the current workerHandler's
     * looper. Subscribers therefore get onNext on that looper's thread. Reading it before
     * workerHandler is set throws UninitializedPropertyAccessException.
     */
    val observable: Observable<VbusData>
        get() = publishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    /**
     * Its vbusDevice picks the branch in each create method, and the same object is passed into
     * the reader.
     */
    lateinit var vbusVehicle: VbusVehicle
    /**
     * Passed unchanged to every reader.
     */
    lateinit var managerName: String
    /**
     * Passed to every reader. It is also the source of the looper used by observable.
     */
    lateinit var workerHandler: Handler
    /**
     * Passed to every reader, so stream errors from any reader go to the same handler.
     */
    lateinit var errorHandler: IVbusDataStreamErrorHandler

    /**
     * Covers only the nine ATrack AK11/AX11 and Axis device variants that use a TIO peripheral.
     * Every other device throws, even if it is Bluetooth-based.
     */
    fun createAtrackTIODataReader(peripheral: TIOPeripheral): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.ATRACKAK11, VbusDevice.ATRACKAK11_OBDII, VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAX11, VbusDevice.ATRACKAX11_OBDII, VbusDevice.ATRACKAX11_J1708,
            VbusDevice.AXISAXONE, VbusDevice.AXISAXONE_OBDII, VbusDevice.AXISAXONE_J1708 -> {
                // Unlike the other readers, this one also receives vbusDevice as a named argument,
                // copied from vbusVehicle at creation time.
                return AtrackTIODataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    peripheral,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                    vbusDevice = vbusVehicle.vbusDevice
                )
            }
            else -> {
                // Shared fallback pattern: an error log is written first, then
                // IllegalArgumentException carries the device enum name. A caller can catch that
                // exception to detect a mismatch between the create method it called and the
                // configured device.
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid TIO Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Only GEOMETRIS is accepted. It gets the raw BluetoothDevice rather than a stream adapter.
     */
    fun createGeometrisDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.GEOMETRIS -> {
                return GeometrisLibDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Geometris Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    fun createBleDataReader(btDevice: BluetoothDevice): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.ASTUS, VbusDevice.ASTUS_QC25 -> {
                return AstusBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            // The ATrack AX9 BLE variants come here. The Bluetooth classic variants ATRACKAX9_OBD2
            // and ATRACKAX9_J1939 are handled by createBluetoothClassicReader instead, so moving a
            // device between transports means changing its enum value.
            VbusDevice.ATRACKAX7B, VbusDevice.ATRACKAX7B_OBDII,
            VbusDevice.ATRACKAX9_BLE, VbusDevice.ATRACKAX9_BLE_OBDII -> {
                return ATrackBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            VbusDevice.CYPRESS_CTM_ONE_M -> {
                // The arguments follow this constructor's own parameter order (btDevice second,
                // errorHandler fourth, workerHandler last), not the order the other readers use.
                // Copying another branch's argument list here would not type-check or would swap
                // values.
                return CypressBleDataReader(
                    appContext,
                    btDevice,
                    devicePreferences,
                    errorHandler,
                    managerName,
                    vbusVehicle,
                    userSession,
                    cachedDataObserver,
                    observer,
                    vbusEvents,
                    workerHandler
                )
            }
            // Three enum values share one reader class. Any device-specific handling must come
            // from the vbusVehicle it is given.
            VbusDevice.CALAMPLMU3640, VbusDevice.CALAMPLMU4230BTLE, VbusDevice.GPSI_5000 -> {
                return CalAmp4230BleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            VbusDevice.IOSIX -> {
                return IOSiXBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            VbusDevice.XIRGO -> {
                return XirgoBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            VbusDevice.GENX6 -> {
                return Genx6BleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    btDevice,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid BLE  Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Only DIGIWVA is accepted. The reader gets the InetAddress directly instead of a
     * NetworkStreamAdapter.
     */
    fun createDigiDataReader(address: InetAddress): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.DIGIWVA -> {
                return DigiWifiDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    address,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Digi Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * The descriptor adapter is passed to the Geotab and CalAmp readers only. The SUNTECHST20
     * branch creates its reader without it.
     */
    fun createSerialDataReader(parcelFileDescriptorStreamAdapter: ParcelFileDescriptorStreamAdapter): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.GEOTAB -> {
                return GeotabSerialDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    parcelFileDescriptorStreamAdapter,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            // Named arguments match SuntechSerialDataReader's parameter names. This is the same
            // construction that createSuntechDataReader performs.
            VbusDevice.SUNTECHST20 -> {
                return SuntechSerialDataReader(
                    appContext = appContext,
                    devicePreferences = devicePreferences,
                    userSession = userSession,
                    workerHandler = workerHandler,
                    vbusVehicle = vbusVehicle,
                    managerName = managerName,
                    vbusEvents = vbusEvents,
                    cachedDataSubject = cachedDataObserver,
                    dataSubject = observer,
                    errorHandler = errorHandler
                )
            }
            VbusDevice.CALAMPSERIAL -> {
                return CalAmp4230StreamDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    parcelFileDescriptorStreamAdapter,
                    cachedDataObserver,
                    observer,
                    vbusEvents,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Serial Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Only SIMULATOR is accepted. No transport argument is needed.
     */
    fun createSimulatorDataReader(): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.SIMULATOR -> {
                return SimulatorDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Simulator Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Bluetooth classic devices share a BluetoothStreamAdapter the caller has already opened or
     * prepared. The reader choice depends only on the device enum value.
     */
    fun createBluetoothClassicReader(streamAdapter: BluetoothStreamAdapter): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.ELM325_J1708, VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_J1939_GREEN, VbusDevice.ELM327_OBD2 -> {
                // The four ELM variants, covering J1708, J1939 and OBD2, all use one reader class.
                return ElmBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    streamAdapter,
                    cachedDataObserver,
                    observer,
                    vbusEvents,
                    errorHandler
                )
            }
            VbusDevice.ATRACKAX9_OBD2, VbusDevice.ATRACKAX9_J1939, VbusDevice.ATRACKAU7 -> {
                return ATrackBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    streamAdapter,
                    cachedDataObserver,
                    observer,
                    vbusEvents,
                    errorHandler
                )
            }
            VbusDevice.CALAMPLMU4230BT -> {
                return CalAmp4230StreamDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    streamAdapter,
                    cachedDataObserver,
                    observer,
                    vbusEvents,
                    errorHandler
                )
            }
            VbusDevice.ATBS_INTERPRETER -> {
                // This constructor takes vbusEvents before the two observers, unlike the other
                // classic readers in this method.
                return ATBS_InterpreterBluetoothDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    streamAdapter,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Bluetooth Classic Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Only LYTX_SV2 is accepted, through a caller-supplied NetworkStreamAdapter.
     */
    fun createWifiDataReader(networkStreamAdapter: NetworkStreamAdapter): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.LYTX_SV2 -> {
                return LytxWifiDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    networkStreamAdapter,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Wifi Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * The two CalAmp CMF/V-series values are accepted. cmfVariableMap is forwarded as the last
     * argument and is not read or checked here.
     */
    fun createCMFDataReader(cmfVariableMap: Map<String, Int>): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.CALAMPCMFMDT, VbusDevice.CALAMPVSERIES -> {
                return CalAmpCmfDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                    cmfVariableMap
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid CalAmp Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Broadcast readers take no transport object. Only AZUGA and TRACKIT are accepted.
     */
    fun createBroadcastDataReader(): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.AZUGA -> {
                return AzugaBroadcastDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            VbusDevice.TRACKIT -> {
                return TrackitBroadcastDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Serial Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Apart from the shared subjects, this reader receives one observer for each telematics event
     * type, all supplied by the caller. The factory does not own those event streams and does not
     * expose them through observable or cachedDataObservable.
     */
    fun createTelematicsServiceDataReader(
        appScope: CoroutineScope,
        vehicleInterface: VehicleInterface,
        eldMotionObserver: Observer<EldMotionStateEvent>,
        uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>,
        uvaInterObserver: Observer<UnassignedIntermediateEvent>,
        engineStateObserver: Observer<EngineStateEvent>,
        diagMalfObserver: Observer<DiagnosticMalfunctionEvent>
    ): IVbusDataReader {
        when (vbusVehicle.vbusDevice) {
            // Four device values (AMGC, both XRS relay variants and IVGB) share the service-backed
            // reader.
            VbusDevice.AMGC, VbusDevice.XRSRELAY, VbusDevice.XRSRELAY_DIRECT, VbusDevice.IVGB -> {
                // appScope and vehicleInterface are passed through as given. Their lifetime is
                // managed by the caller, not by this factory.
                return TelematicsServiceDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler,
                    appScope,
                    vehicleInterface,
                    eldMotionObserver,
                    uvaObserver,
                    uvaInterObserver,
                    engineStateObserver,
                    diagMalfObserver
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid Telematics Service Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Returns the concrete PacificTrackBleDataReader type rather than IVbusDataReader, so callers
     * can use members specific to that class. It accepts four device values and takes no Bluetooth
     * device argument.
     */
    fun createPacificTrackDataReader(): PacificTrackBleDataReader {
        when (vbusVehicle.vbusDevice) {
            VbusDevice.ATLAS, VbusDevice.PACIFICTRACK, VbusDevice.PACIFICTRACKPT40, VbusDevice.MGNOBDBA -> {
                return PacificTrackBleDataReader(
                    appContext,
                    devicePreferences,
                    userSession,
                    workerHandler,
                    vbusVehicle,
                    managerName,
                    vbusEvents,
                    cachedDataObserver,
                    observer,
                    errorHandler
                )
            }
            else -> {
                Log.e(TAG, "Incorrect Data Reader Creator Called")
                throw IllegalArgumentException("Invalid PacificTrack Data Reader: ${vbusVehicle.vbusDevice.name}")
            }
        }
    }

    /**
     * Unlike every other create method, this one does not check vbusVehicle.vbusDevice. It builds
     * a Suntech reader for any configured device, though vbusVehicle and the other lateinit
     * properties must still be set.
     */
    fun createSuntechDataReader(): IVbusDataReader {
        return SuntechSerialDataReader(
            appContext = appContext,
            devicePreferences = devicePreferences,
            userSession = userSession,
            workerHandler = workerHandler,
            vbusVehicle = vbusVehicle,
            managerName = managerName,
            vbusEvents = vbusEvents,
            cachedDataSubject = cachedDataObserver,
            dataSubject = observer,
            errorHandler = errorHandler
        )
    }

    /**
     * Stores the handler that readers receive and that observable uses for its looper. It must run
     * before a create method or observable is used, unless workerHandler was assigned directly.
     */
    fun setHandler(workerHandler: Handler) {
        // Assigned first because the observable getter read on the next line dereferences
        // workerHandler. Reading it while the property is unset would throw.
        this.workerHandler = workerHandler
        this.observable.subscribeOn(AndroidSchedulers.from(workerHandler.looper))
        this.cachedDataObservable.subscribeOn(AndroidSchedulers.from(workerHandler.looper))
    }
}
