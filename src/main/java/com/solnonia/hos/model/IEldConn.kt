/*
 * Holds one vehicle's ELD connection details, from the device's identity and description to the
 * password, PIN and Wi-Fi names used to connect to it.
 */
package com.solnonia.hos.model

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * How to reach a vehicle's ELD device: which device it is, and its connection settings.
 */
interface IEldConn {
    var eldConnectionType: String
    var eldDevice: VbusDevice
    var eldDeviceDescription: String
    var eldDeviceManufacturer: String
    var eldDeviceName: String
    /**
     * The only nullable property, so code reading it must handle a device without one.
     */
    var eldEsn: Long?
    var eldMacAddress: String
    var eldPassword: String
    var eldPin: String
    var eldWifiApPassword: String
    var eldWifiApSsid: String
    var eldWifiSsid: String
}
