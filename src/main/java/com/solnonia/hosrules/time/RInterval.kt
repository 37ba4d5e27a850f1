/*
 * Constructors that build KotlinxInterval values from two instants or from two epoch-millisecond
 * values.
 */
package com.solnonia.hosrules.time

/*
 * Factories for RInterval values.
 */

/**
 * A null end point stands for the current time.
 */
fun RInterval(start: RDateTime?, end: RDateTime?): RInterval = KotlinxInterval(start, end)

fun RInterval(startMillis: Long, endMillis: Long): RInterval = KotlinxInterval(startMillis, endMillis)
