/*
 * Publishers call the publish methods, which write to private mutable flows; collectors only see
 * the read-only views. Cargo securement keeps just its latest value for any later collector, while
 * logins and malfunctions reach only collectors present at the time.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * What the driver's events tell the rest of the app: the last cargo securement inspection (null
 * until one is recorded), ELD logins and logouts, and malfunctions and diagnostics as they are
 * recorded.
 */
class DriverEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * A StateFlow skips a value equal to its current one, so publishing the same history twice
     * notifies collectors once.
     */
    private val _cargoSecurementEvents = MutableStateFlow<IDriverHistory?>(null)

    val cargoSecurementEvents: StateFlow<IDriverHistory?> = _cargoSecurementEvents.asStateFlow()

    /**
     * New collectors get no past logins; a slow collector can fall behind by up to 16 events.
     */
    private val _loginLogoutEvents = MutableSharedFlow<EldLoginLogoutEvent>(extraBufferCapacity = 16)

    val loginLogoutEvents: SharedFlow<EldLoginLogoutEvent> = _loginLogoutEvents.asSharedFlow()

    /**
     * Same rules as the login flow: no replay, 16 spare buffer slots.
     */
    private val _malfunctionEvents = MutableSharedFlow<REventType>(extraBufferCapacity = 16)

    val malfunctionEvents: SharedFlow<REventType> = _malfunctionEvents.asSharedFlow()

    fun publishCargoSecurementEvent(history: IDriverHistory?) {
        _cargoSecurementEvents.value = history
    }

    fun publishLoginLogoutEvent(eventType: EldLoginLogout) {
        // tryEmit never suspends: with no collectors the event is simply gone, and if a collector
        // is already 16 events behind it returns false and this event is not delivered.
        _loginLogoutEvents.tryEmit(EldLoginLogoutEvent(eventType))
    }

    fun publishMalfunctionEvent(eventType: REventType) {
        _malfunctionEvents.tryEmit(eventType)
    }
}
