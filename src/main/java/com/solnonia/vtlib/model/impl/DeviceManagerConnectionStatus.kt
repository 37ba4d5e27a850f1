/*
 * A Model row holding one connection span. Every field is nullable except userServerId, which
 * starts at 0.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

/**
 * A span during which the ELD device manager of a vehicle ([assetId]) was in [connectionStatus];
 * the current span has no [endTimestamp] yet.
 */
class DeviceManagerConnectionStatus : Model() {
    var beginTimestamp: RDateTime? = null
    var endTimestamp: RDateTime? = null
    var assetId: Long? = null
    var connectionStatus: ConnectionStatus? = null
    var userServerId: Long = 0
}
