// Stand-in for Telit's TerminalIO TIOConnection: the link to a peripheral; without the TerminalIO UART service nothing is transmitted.
package com.telit.terminalio;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.io.IOException;

public class TIOConnection {
    private final TIOPeripheral peripheral;
    BluetoothGatt gatt;

    TIOConnection(TIOPeripheral peripheral) {
        this.peripheral = peripheral;
    }

    public void transmit(byte[] data) {
        if (data != null) {
            Log.w("TIOConnection", "Not transmitted to " + peripheral.getAddress() + " (no TerminalIO UART): " + data.length + " bytes");
        }
    }

    public void disconnect() throws IOException {
        if (gatt == null) {
            throw new IOException("Not connected");
        }
        gatt.disconnect();
    }
}
