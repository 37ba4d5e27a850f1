package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/**
 * A vehicle-bus reading that was processed (stored and applied to the driver's log).
 */
data class VbusDataEvent(val vbusData: VbusData)
