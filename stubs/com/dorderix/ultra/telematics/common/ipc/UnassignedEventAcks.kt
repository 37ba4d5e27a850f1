// Stand-in for the ultra telematics service's acknowledgements of unassigned events (com.dorderix.ultra.telematics.common.ipc).
package com.dorderix.ultra.telematics.common.ipc

enum class UnassignedEventStatus { ACCEPTED, REJECTED }

data class AcknowledgedUnassignedEvent(val eventNumber: Long, val status: UnassignedEventStatus)

data class AcknowledgedUnassignedEventList(val events: List<AcknowledgedUnassignedEvent>)
