/*
 * Kotlin-side constructors for RDuration: the two-argument form measures between instants through
 * KotlinxDuration, and the Int properties and getX functions all forward to RDuration's standard
 * factories, e.g. 8.hours is 28,800 seconds. The @JvmName names keep the top-level and extension
 * forms apart for Java, since both would compile to a static method taking one int.
 */
package com.solnonia.hosrules.time

/*
 * Factories for RDuration values: RDuration(start, end), 8.hours, getMinutes(30), 1.getMinutes().
 */

/**
 * The time from start to end, negative when end comes first; a null end point stands for now.
 */
fun RDuration(start: RDateTime?, end: RDateTime?): RDuration = KotlinxDuration(start, end)

fun RDuration(millis: Long): RDuration = RDuration.millis(millis)

val Int.hours: RDuration get() = RDuration.standardHours(toLong())

val Int.minutes: RDuration get() = RDuration.standardMinutes(toLong())

val Int.seconds: RDuration get() = RDuration.standardSeconds(toLong())

@JvmName("hoursDuration")
fun getHours(hours: Int): RDuration = hours.hours

@JvmName("minutesDuration")
fun getMinutes(minutes: Int): RDuration = minutes.minutes

@JvmName("secondsDuration")
fun getSeconds(seconds: Int): RDuration = seconds.seconds

@JvmName("toHoursDuration")
fun Int.getHours(): RDuration = hours

@JvmName("toMinutesDuration")
fun Int.getMinutes(): RDuration = minutes

@JvmName("toSecondsDuration")
fun Int.getSeconds(): RDuration = seconds
