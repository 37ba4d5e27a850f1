/*
 * Top-level constructors for RDateTime that pass their arguments to KotlinxDateTime's factories:
 * no arguments gives the current time, epoch milliseconds give an instant shown in the default
 * zone or in the named one, and local fields or ISO text are read into an instant.
 */
package com.solnonia.hosrules.time

/*
 * Factories for RDateTime values; Java callers reach them as RDateTimeKt.RDateTime(...).
 */

fun RDateTime(): RDateTime = KotlinxDateTime.now()

/**
 * Epoch milliseconds, shown in the default zone.
 */
fun RDateTime(millis: Long): RDateTime = KotlinxDateTime.create(millis)

fun RDateTime(millis: Long, timezoneId: String): RDateTime = KotlinxDateTime.create(millis, timezoneId)

/**
 * Local fields read in the default zone; month is 1-based.
 */
fun RDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int): RDateTime =
    KotlinxDateTime.create(year, month, day, hour, minute, second, millis, null as String?)

/**
 * A plain date ("2000-01-01") or a full ISO instant with an offset.
 */
fun RDateTime(isoString: String): RDateTime = KotlinxDateTime.create(isoString)
