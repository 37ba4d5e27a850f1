/*
 * Builds the vehicle-bus connection manager that matches a vehicle's configured device type. One
 * factory instance holds the session, coroutine scope, database helpers, preferences, event
 * streams and data reader factory, and create passes these to whichever manager class the device
 * value selects. Before choosing a manager, create writes the vehicle and handler into the shared
 * data reader factory, so that object holds the values from the most recent call. Most branches
 * pass the same ten arguments, a few add the dispatcher provider or the unidentified driver
 * events, and two list them in their own order. The device value NONE has no manager and fails
 * with an exception.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * These dependencies are captured once and reused on every create call, so all managers built by
 * one factory receive the same helper, preference and event objects.
 */
class VbusManagerFactory(
    private val userSession: IUserSession,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dataReaderFactory: VbusDataReaderFactory,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    private val vbusEvents: VbusEvents
) {

    /**
     * Each call constructs a new manager and nothing is cached, so two calls for the same vehicle
     * give two separate managers. It throws IllegalArgumentException when the vehicle's device is
     * NONE.
     */
    fun create(vbusVehicle: VbusVehicle, handler: Handler): IVbusManager {
        // Both writes happen before any manager is constructed, so the reader factory passed below
        // already holds this vehicle and handler. The same factory object serves every call, so a
        // later create for another vehicle replaces both values.
        dataReaderFactory.vbusVehicle = vbusVehicle
        dataReaderFactory.setHandler(handler)
        // The when is the return value, so it must cover every VbusDevice value, and a new device
        // value will not compile until it has a branch here. Several devices can share one branch;
        // for example, ASTUS and ASTUS_QC25 both get an AstusBleManager.
        return when (vbusVehicle.vbusDevice) {
            VbusDevice.ASTUS, VbusDevice.ASTUS_QC25 -> AstusBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.ATBS_INTERPRETER -> ATBS_InterpreterBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // Nine ATrack and Axis variants share one manager class, including their J1708 and
            // OBDII forms. The bus suffix in the device name does not change which manager is
            // built.
            VbusDevice.ATRACKAK11,
            VbusDevice.ATRACKAX11,
            VbusDevice.ATRACKAX11_J1708,
            VbusDevice.ATRACKAX11_OBDII,
            VbusDevice.AXISAXONE,
            VbusDevice.AXISAXONE_J1708,
            VbusDevice.AXISAXONE_OBDII,
            VbusDevice.ATRACKAK11_J1708,
            VbusDevice.ATRACKAK11_OBDII -> ATrackTIOManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // The BLE-named ATrack models are handled here, while the models in the next branch go
            // to the classic Bluetooth manager. Moving a model between these two branches changes
            // the manager class used for it.
            VbusDevice.ATRACKAX7B,
            VbusDevice.ATRACKAX9_BLE,
            VbusDevice.ATRACKAX9_BLE_OBDII,
            VbusDevice.ATRACKAX7B_OBDII -> ATrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // Two CARTASITEROVRDT9 variants sit beside the ATrack models here, so those devices
            // are also driven by ATrackBluetoothManager.
            VbusDevice.ATRACKAU7,
            VbusDevice.ATRACKAX9_OBD2,
            VbusDevice.ATRACKAX9_J1939,
            VbusDevice.CARTASITEROVRDT9_J1939,
            VbusDevice.CARTASITEROVRDT9_OBD2-> ATrackBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // Only the Bluetooth 4230 model maps to this manager. The BLE 4230 model is handled in
            // the next branch.
            VbusDevice.CALAMPLMU4230BT -> CalAmp4230BluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // The BLE 4230 model, the 3640 and GPSI_5000 all reuse CalAmp4230BleManager.
            VbusDevice.CALAMPLMU3640,
            VbusDevice.CALAMPLMU4230BTLE,
            VbusDevice.GPSI_5000 -> CalAmp4230BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // CalAmpCmfManager is also chosen for ELD_2000D further down, so a change to that
            // class affects three device values.
            VbusDevice.CALAMPCMFMDT, VbusDevice.CALAMPVSERIES -> CalAmpCmfManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.CALAMPSERIAL -> CalAmp4230SerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.DIGIWVA -> DigiWvaManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // This branch builds the same manager class as CALAMPCMFMDT and CALAMPVSERIES above,
            // with the same arguments.
            VbusDevice.ELD_2000D -> CalAmpCmfManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // The ELM325 J1708 model and the three ELM327 variants all share one Bluetooth
            // manager.
            VbusDevice.ELM325_J1708,
            VbusDevice.ELM327_J1939,
            VbusDevice.ELM327_OBD2,
            VbusDevice.ELM327_J1939_GREEN -> ELM32XBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.GENX6 -> Genx6BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.GEOMETRIS -> GeometrisBleSmartManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.GEOTAB -> GeotabSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // This branch and the PacificTrack group are the only ones that pass
            // dispatcherProvider, as a final argument. Every other manager is built without it.
            VbusDevice.IOSIX -> IOSiXBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider,
            )
            VbusDevice.LYTX_SV2 -> LytxSV2Manager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.AZUGA -> AzugaBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // ATLAS, both MGN models and both PacificTrack models share PacificTrackBleManager. As
            // with IOSIX, dispatcherProvider is added as the last argument.
            VbusDevice.ATLAS,
            VbusDevice.MGNOBDBA,
            VbusDevice.MGNOBD,
            VbusDevice.PACIFICTRACK,
            VbusDevice.PACIFICTRACKPT40 -> PacificTrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider,
            )
            VbusDevice.SUNTECHST20 -> SuntechSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // This is the only branch that uses unidentifiedDriverEvents, passed between
            // eventFactory and vbusEvents. Four device values route to TelematicsServiceManager.
            VbusDevice.AMGC, VbusDevice.XRSRELAY, VbusDevice.XRSRELAY_DIRECT, VbusDevice.IVGB -> TelematicsServiceManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                unidentifiedDriverEvents,
                vbusEvents,
                applicationScope
            )
            VbusDevice.TRACKIT -> TrackitBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            VbusDevice.XIRGO -> XirgoBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // The arguments are positional and in a different order from the other branches,
            // starting with applicationScope and ending with handler. Any edit here must follow
            // this class's own parameter order instead of copying a neighbouring branch.
            VbusDevice.CYPRESS_CTM_ONE_M -> CypressBleManager(
                applicationScope,
                connectionStatusDbHelper,
                dataReaderFactory,
                devicePrefs,
                eldMalfunctionDbHelper,
                eventFactory,
                vbusVehicle,
                userSession,
                vbusEvents,
                handler,
            )
            // Here devicePrefs comes before connectionStatusDbHelper, the reverse of the other
            // branches, so the positional order must match SimulatorManager's parameters.
            VbusDevice.SIMULATOR -> SimulatorManager(
                vbusVehicle,
                userSession,
                handler,
                devicePrefs,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
            )
            // NONE means the vehicle has no bus device. It is logged as an error and then
            // rejected, so callers that may hold such a vehicle must handle
            // IllegalArgumentException.
            VbusDevice.NONE -> {
                Log.e(VbusManagerFactory::class.java.simpleName, "Not Reached")
                throw IllegalArgumentException("Unknown VbusDevice: ${vbusVehicle.vbusDevice}")
            }
        }
    }
}
