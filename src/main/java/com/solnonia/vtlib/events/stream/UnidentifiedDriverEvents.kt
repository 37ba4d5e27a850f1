/*
 * Accepts and rejects travel on separate flows, so a collector of one never sees the other;
 * publishers write through the publish methods and collectors read the read-only views.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The unidentified-driver records that a driver accepted as their own or rejected, as they are
 * answered (so the ELD device can be told).
 */
class UnidentifiedDriverEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * No replay: a record published before anyone collects is never delivered; 64 spare slots let
     * a slow collector fall that far behind.
     */
    private val _acceptUvaEvents = MutableSharedFlow<IDriverHistory>(extraBufferCapacity = 64)

    val acceptUvaEvents: SharedFlow<IDriverHistory> = _acceptUvaEvents.asSharedFlow()

    private val _rejectUvaEvents = MutableSharedFlow<IDriverHistory>(extraBufferCapacity = 64)

    val rejectUvaEvents: SharedFlow<IDriverHistory> = _rejectUvaEvents.asSharedFlow()

    fun publishAcceptUvaEvent(history: IDriverHistory) {
        // tryEmit does not suspend, so plain code can call it; it returns false when a collector
        // is 64 records behind.
        _acceptUvaEvents.tryEmit(history)
    }

    fun publishRejectUvaEvent(history: IDriverHistory) {
        _rejectUvaEvents.tryEmit(history)
    }
}
