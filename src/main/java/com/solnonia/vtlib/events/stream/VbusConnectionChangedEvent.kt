package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.ConnectionStatus

/**
 * The ELD device's connection changed to connectionStatus.
 */
data class VbusConnectionChangedEvent(val connectionStatus: ConnectionStatus)
