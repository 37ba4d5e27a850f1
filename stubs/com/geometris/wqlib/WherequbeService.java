// Stand-in for the Geometris WherequbeService: connects to the Whereqube over GATT and reports connect, disconnect and errors to the registered observers; it speaks no Whereqube protocol, so no requests (vehicle data) reach the handlers.
package com.geometris.wqlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WherequbeService {
    private static final WherequbeService INSTANCE = new WherequbeService();

    private final List<AbstractWherequbeStateObserver> observers = new CopyOnWriteArrayList<>();
    private final SparseArray<RequestHandler> handlers = new SparseArray<>();
    private Context context;
    private BluetoothGatt gatt;
    private volatile boolean connected;

    public static WherequbeService getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void destroy(Context context) {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        handlers.clear();
        this.context = null;
    }

    public boolean isServiceInitialized() {
        return context != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            notifyError("No Bluetooth adapter");
            return;
        }
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                for (AbstractWherequbeStateObserver observer : observers) {
                    if (connected) {
                        observer.onConnected();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        observer.onDisconnected();
                    }
                }
            }
        });
    }

    public void disconnect() {
        if (gatt == null) {
            throw new IllegalStateException("Not connected");
        }
        gatt.disconnect();
    }

    public void setReqHandler(int requestId, RequestHandler handler) {
        handlers.put(requestId, handler);
    }

    void addObserver(AbstractWherequbeStateObserver observer) {
        observers.add(observer);
    }

    void removeObserver(AbstractWherequbeStateObserver observer) {
        observers.remove(observer);
    }

    private void notifyError(String cause) {
        for (AbstractWherequbeStateObserver observer : observers) {
            observer.onError(new WQError(cause));
        }
    }
}
