/*
 * Thin wrappers over getEventTypeFrom that let both Kotlin and Java turn stored names into event
 * types and operating zones.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.getEventTypeFrom

/*
 * Event types and operating zones from their stored names, as toREventType(name) or
 * name.toREventType(); null for a null or unknown name.
 */

fun toREventType(name: String?): REventType? = getEventTypeFrom(name)

@JvmName("toREventTypeOf")
fun String?.toREventType(): REventType? = getEventTypeFrom(this)

/**
 * Reads a zone's stored name or the plain country names "USA", "CanadaSouth", "CanadaNorth" and
 * "Mexico".
 */
fun toROperatingZone(name: String?): ROperatingZone? = getEventTypeFrom(name) as? ROperatingZone

@JvmName("toROperatingZoneOf")
fun String?.toROperatingZone(): ROperatingZone? = toROperatingZone(this)
