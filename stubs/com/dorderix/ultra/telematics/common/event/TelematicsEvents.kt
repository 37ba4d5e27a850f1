// Stand-in for the ultra telematics service's event types (com.dorderix.ultra.telematics.common.event), written from their callers; gpsDatetime is UTC epoch milliseconds, distances in miles, speeds in mph.
package com.dorderix.ultra.telematics.common.event

enum class HosState { DRIVING, STOPPED, UNKNOWN }

enum class EngineState { RUNNING, OFF, UNKNOWN }

data class VehicleState(
    val gpsDatetime: Long,
    val currentHosState: HosState?,
    val currentEngineState: EngineState?,
    val vehicleSpeed: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsNumberOfSatellites: Int?,
    val gpsHeading: Double?
)

data class EldMotionStateEvent(
    val gpsDatetime: Long,
    val currentHosState: HosState?,
    val triggerThresholdSpeed: Double?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsNumberOfSatellites: Int?,
    val gpsHeading: Double?
)

data class EngineStateEvent(
    val gpsDatetime: Long,
    val engineState: EngineState?,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val gpsNumberOfSatellites: Int?,
    val gpsHeading: Double?
)

data class DiagnosticMalfunctionEvent(
    val gpsDatetime: Long,
    val dmCode: DmCode,
    val isActive: Boolean,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?
) {
    enum class DmCode { POWER_DATA, ENGINE_SYNC, DATA_RECORDING_COMPLIANCE }
}

data class UvaInfo(val driverAssociated: Boolean)

data class UnassignedEldMotionStateEvent(
    val eventNumber: Long,
    val eldMotionStateEvent: EldMotionStateEvent,
    val uvaInfo: UvaInfo
)

data class UnassignedEldMotionStateEventList(val eventList: List<UnassignedEldMotionStateEvent>)

data class UnassignedIntermediateEvent(
    val gpsDatetime: Long,
    val totalVehicleDistance: Double?,
    val totalEngineHours: Double?,
    val latitude: Double?,
    val longitude: Double?
)

data class VehicleInfoEvent(val vin: String?)
