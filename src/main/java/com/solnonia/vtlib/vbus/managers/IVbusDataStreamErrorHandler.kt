package com.solnonia.vtlib.vbus.managers

/**
 * Where a data reader reports a broken link: the owner tears the link down and connects again.
 */
interface IVbusDataStreamErrorHandler {
    /**
     * With reconnect (the manager's showDialog) the driver is also told that the link was reset.
     */
    fun resetConnection(message: String, reconnect: Boolean)
}
