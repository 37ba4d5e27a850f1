// Stand-in for Telit's TerminalIO TIOPeripheral: connects to the peripheral over GATT and reports connected, failed and disconnected to the connection callback; the TerminalIO UART service is not part of it, so nothing is transmitted or received.
package com.telit.terminalio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

public class TIOPeripheral {
    /** connectionState values. */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final Context context;
    private final BluetoothDevice device;
    private volatile int connectionState = STATE_DISCONNECTED;
    private TIOConnection connection;

    public TIOPeripheral(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public TIOConnection getConnection() {
        return connection;
    }

    public TIOConnection connect(TIOConnectionCallback callback) {
        connectionState = STATE_CONNECTING;
        TIOConnection newConnection = new TIOConnection(this);
        connection = newConnection;
        BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                int previous = connectionState;
                if (newState == STATE_CONNECTED) {
                    connectionState = STATE_CONNECTED;
                    callback.onConnected(newConnection);
                } else if (newState == STATE_DISCONNECTED) {
                    connectionState = STATE_DISCONNECTED;
                    g.close();
                    if (previous == STATE_CONNECTING) {
                        callback.onConnectFailed(newConnection, "GATT status " + status);
                    } else {
                        callback.onDisconnected(newConnection, "GATT status " + status);
                    }
                }
            }
        });
        newConnection.gatt = gatt;
        if (gatt == null) {
            connectionState = STATE_DISCONNECTED;
            callback.onConnectFailed(newConnection, "connectGatt failed");
        }
        return newConnection;
    }
}
