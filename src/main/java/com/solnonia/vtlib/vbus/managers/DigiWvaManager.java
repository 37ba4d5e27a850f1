/*
 * Connects to a vehicle bus device over Wi-Fi Direct and feeds its data into the lifecycle of the
 * base manager class. When the manager starts, it builds a WifiP2p helper for the selected vehicle
 * and registers itself as that helper's listener. A connected callback passes the peer address to
 * a Digi data reader made by the factory. A disconnect asks the base class to reset and retry. The
 * peer, device and failure callbacks are empty, so only connect and disconnect events change
 * state.
 */
package com.solnonia.vtlib.vbus.managers;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Handler;
import android.util.Log;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.utils.wifidirect.WifiP2p;
import com.solnonia.vtlib.vbus.utils.wifidirect.WifiP2pConnectionListener;

import java.net.InetAddress;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public class DigiWvaManager extends AbstractVbusDeviceManager implements WifiP2pConnectionListener {

    private static final String TAG = DigiWvaManager.class.getSimpleName();
    /**
     * Assigned in onVbusManagerStarted and released in dispose, so it is set only after the
     * manager has started.
     */
    private WifiP2p wifiP2p;

    DigiWvaManager(
            VbusVehicle selectedVehicle,
            IUserSession userSession,
            Handler workerHandler,
            DeviceManagerConnectionStatusDbHelper connStatusDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory dataReaderFactory,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            CoroutineScope scope
    ) {
        super(
                selectedVehicle,
                userSession,
                workerHandler,
                connStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                scope

        );
    }

    @Override
    protected void onVbusManagerStarted() {
        wifiP2p = new WifiP2p(getAppContext(), getSelectedVehicle());
        // The listener is registered straight after construction, so connection callbacks reach
        // this manager.
        wifiP2p.registerListener(this);
    }

    @Override
    public void dispose() {
        super.dispose();
        Log.v(TAG, "Disposing of " + TAG);
        // The base class is disposed first, and the Wi-Fi Direct helper is released after it.
        wifiP2p.dispose();
    }

    @Override
    public void onWifiP2pPeersChanged(List<WifiP2pDevice> peers) {}

    @Override
    public void onWifiP2pConnected(InetAddress address) {
       // Each connect event builds a new reader bound to the address of the connected peer and
       // hands it to the base class to start.
       setAndStartDataReader(getDataReaderFactory().createDigiDataReader(address));
    }

    @Override
    public void onWifiP2pDisconnected() {
        // Every loss of the Wi-Fi Direct link goes to the base reset with its retry flag set, so
        // any reconnection is up to the base class.
        resetConnection("Lost WVA Connection. Retrying...", true);
    }

    @Override
    public void onWifiP2pFailure(WifiP2p.FailureType failureType, String message, Throwable throwable) {}

    @Override
    public void onWifiP2pDeviceChanged(WifiP2pDevice wifiP2pDevice) {}
}
