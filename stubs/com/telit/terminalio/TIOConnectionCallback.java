// Stand-in for Telit's TerminalIO connection callback.
package com.telit.terminalio;

public interface TIOConnectionCallback {
    void onConnected(TIOConnection connection);

    void onConnectFailed(TIOConnection connection, String message);

    void onDisconnected(TIOConnection connection, String reason);

    void onDataReceived(TIOConnection connection, byte[] data);

    void onDataTransmitted(TIOConnection connection, int offset, int length);

    void onReadRemoteRssi(TIOConnection connection, int rssi, int status);
}
