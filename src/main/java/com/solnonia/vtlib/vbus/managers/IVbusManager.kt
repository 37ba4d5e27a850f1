/*
 * A caller drives any device type through this interface alone: it starts the manager, registers a
 * connect listener, subscribes to the two VbusData streams and disposes the manager when done;
 * managerName labels the device in the messages its implementations write.
 */
package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData
import io.reactivex.rxjava3.core.Observable

/**
 * A connection to one vbus device: started once, disposed once, and read through its two data
 * streams (live data, and data the device had stored before it was read).
 */
interface IVbusManager {
    val managerName: String

    /**
     * How many readings in a row must cross the speed threshold before the processing acts on it.
     */
    val speedDebounceCount: Int

    val observable: Observable<VbusData>

    val cachedDataObservable: Observable<VbusData>

    fun startVbusManager()

    fun setVbusDeviceConnectListener(vbusDeviceConnectListener: AbstractVbusDeviceManager.VbusDeviceConnectListener)

    fun onDeviceConnected(message: String)

    fun dispose()
}
