/*
 * Enum of link states with two helpers. isConnected is true for CONNECTED and GPS_ACQUIRED, and
 * isDisconnected only for DISCONNECTED, so CONNECTING and DEVICE_FOUND count as neither.
 */
package com.solnonia.vtlib.model.impl

/**
 * The state of the link to the ELD device, from searching to connected (GPS_ACQUIRED: connected
 * and the device has a position fix).
 */
enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    DEVICE_FOUND,
    CONNECTED,
    GPS_ACQUIRED;

    val isConnected: Boolean
        get() = this == CONNECTED || this == GPS_ACQUIRED

    val isDisconnected: Boolean
        get() = this == DISCONNECTED
}
