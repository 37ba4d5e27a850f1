/*
 * The two calls through which a manager drives any reader: start it, later dispose it.
 */
package com.solnonia.vtlib.vbus.datareaders

/**
 * Reads one vbus device's data and publishes it; started once by its manager and disposed when the
 * link ends.
 */
interface IVbusDataReader {
    fun startReader()

    fun dispose()
}
