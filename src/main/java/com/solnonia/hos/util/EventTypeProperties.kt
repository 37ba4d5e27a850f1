/*
 * Wraps REventType's getter functions as Kotlin properties, and converts a Joda DateTime to
 * RDateTime by passing only its epoch milliseconds, not its time zone.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import org.joda.time.DateTime

// Property forms of the event type helpers in EventTypeExtensionsKt.kt.

/**
 * String resource id of the event type's label.
 */
val REventType.label: Int
    get() = getLabel()

/**
 * String resource id of the event type's description.
 */
val REventType.description: Int
    get() = getDescription()

val REventType.name: String
    get() = getName()

/**
 * The name older servers and integrations know the event type by.
 */
val REventType.compatStrName: String
    get() = getCompatStrName()

/**
 * The same instant as an RDateTime.
 */
fun DateTime.toRDateTime(): RDateTime = RDateTime(millis)
