package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/**
 * The latest verified vehicle-bus reading.
 */
data class VbusChangedEvent(val vbusData: VbusData)
