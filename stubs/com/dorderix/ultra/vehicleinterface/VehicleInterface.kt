// Stand-in for the ultra telematics service's VehicleInterface: the event streams of the vehicle that the service reports.
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import io.reactivex.Observable

interface VehicleInterface {
    val vehicleStateStream: Observable<VehicleState>
    val eldMotionStateEventStream: Observable<EldMotionStateEvent>
    val unassignedEldMotionStateEventListStream: Observable<UnassignedEldMotionStateEventList>
    val unassignedIntermediateEventStream: Observable<UnassignedIntermediateEvent>
    val engineStateEventStream: Observable<EngineStateEvent>
    val diagnosticMalfunctionEventStream: Observable<DiagnosticMalfunctionEvent>
    val vehicleInfoEventStream: Observable<VehicleInfoEvent>

    fun closeVehicleStateStream()
    fun closeEldMotionStateEventStream()
    fun closeUnassignedEldMotionStateEventStream()
    fun closeEngineStateEventStream()
    fun closeDiagnosticMalfunctionEventStream()
    fun closeVehicleInfoEventStream()
}
