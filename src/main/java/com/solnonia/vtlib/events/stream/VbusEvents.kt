/*
 * Holds the latest vehicle-bus state in four StateFlows, each seeded so new collectors get a value
 * at once. The streams carry unverified builder updates, verified data changes, connection status
 * and data events. Each publish method wraps its input in a new event and replaces that flow's
 * current value, while subscribers see only read-only views. StateFlow keeps only the latest
 * value, so a slow collector can miss intermediate publications.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VbusEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * This flow starts from an empty builder, so subscribers see an unpopulated builder until the
     * first publish.
     */
    private val _unverifiedVbusChangedEvents =
        MutableStateFlow(UnverifiedVbusChangedEvent(VbusData.Builder()))

    val unverifiedVbusChangedEvents: StateFlow<UnverifiedVbusChangedEvent> =
        _unverifiedVbusChangedEvents.asStateFlow()

    private val _vbusChangedEvents =
        MutableStateFlow(VbusChangedEvent(VbusData.INITAL_VBUS_DATA))

    val vbusChangedEvents: StateFlow<VbusChangedEvent> =
        _vbusChangedEvents.asStateFlow()

    private val _vbusConnectionChangedEvents =
        MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED))

    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> =
        _vbusConnectionChangedEvents.asStateFlow()

    private val _vbusDataEvents =
        MutableStateFlow(VbusDataEvent(VbusData.INITAL_VBUS_DATA))

    val vbusDataEvents: StateFlow<VbusDataEvent> =
        _vbusDataEvents.asStateFlow()

    fun publishUnverifiedVbusDataEvent(vbusDataBuilder: VbusData.Builder) {
        _unverifiedVbusChangedEvents.value = UnverifiedVbusChangedEvent(vbusDataBuilder)
    }

    fun publishVbusChangedEvent(data: VbusData?) {
        // A null publish resets the flow to the same INITAL_VBUS_DATA that seeds it.
        _vbusChangedEvents.value = VbusChangedEvent(data ?: VbusData.INITAL_VBUS_DATA)
    }

    fun publishConnectionChangedEvent(connectionStatus: ConnectionStatus) {
        _vbusConnectionChangedEvents.value = VbusConnectionChangedEvent(connectionStatus)
    }

    fun publishVbusDataEvent(vbusData: VbusData) {
        _vbusDataEvents.value = VbusDataEvent(vbusData)
    }
}
