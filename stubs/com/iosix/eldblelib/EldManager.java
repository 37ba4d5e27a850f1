// Stand-in for the IOSiX ELD BLE library's EldManager: connects to the device over GATT and reports the link state; it speaks no IOSiX protocol, so no data records, debug data or firmware come from it.
package com.iosix.eldblelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Set;

public class EldManager {
    private static EldManager instance;

    private final Context context;
    private BluetoothGatt gatt;
    private volatile boolean connected;

    private EldManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EldManager GetEldManager(Context context, String apiKey) {
        if (instance == null) {
            instance = new EldManager(context);
        }
        return instance;
    }

    public void ConnectToELd(EldBleDataCallback dataCallback, Set<EldBroadcastTypes> broadcastTypes,
                             EldBleConnectionStateChangeCallback stateCallback, BluetoothDevice device) {
        DisconnectEld();
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                stateCallback.onConnectionStateChange(newState);
            }
        });
    }

    public void DisconnectEld() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    /** Debug data is sent over the IOSiX protocol, which this stand-in does not speak: nothing is sent. */
    public boolean RequestDebugData() {
        return false;
    }

    /** The version of an available update, "0" when there is none: this stand-in has no firmware source. */
    public String CheckFirmwareUpdate() {
        return "0";
    }

    public void StartUpdate(EldFirmwareUpdateCallback callback, String targetVersion) {
        if (!connected) {
            throw new IllegalStateException("Not connected to an ELD");
        }
        callback.onUpdateNotification("Error: no firmware update " + targetVersion + " available");
    }
}
