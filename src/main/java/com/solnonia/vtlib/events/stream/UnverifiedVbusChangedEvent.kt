package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/**
 * A device reading as it arrived, before it was checked for the required values.
 */
data class UnverifiedVbusChangedEvent(val vbusDataBuilder: VbusData.Builder)
