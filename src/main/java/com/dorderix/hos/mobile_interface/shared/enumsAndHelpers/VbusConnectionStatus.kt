package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/** The ELD (vehicle bus) connection state, sent by the name of the app's connection status. */
enum class VbusConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    DEVICE_FOUND,
    CONNECTED,
    GPS_ACQUIRED,
}
