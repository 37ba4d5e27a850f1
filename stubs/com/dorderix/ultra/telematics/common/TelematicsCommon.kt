// Stand-in for the ultra telematics service's common names (device types, log tag), written from their callers.
package com.dorderix.ultra.telematics.common

enum class TelematicsDeviceType { AMGC, IVGB, RELAY }

fun Any.getLOG_TAG(): String = javaClass.simpleName
