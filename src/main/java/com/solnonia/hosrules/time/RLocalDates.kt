package com.solnonia.hosrules.time

/*
 * Factories for RLocalDate values.
 */

/**
 * ISO-8601 text such as "2024-03-05".
 */
fun RLocalDate(str: String): RLocalDate = RLocalDate.parse(str)

/**
 * The date of the epoch milliseconds in the default zone.
 */
fun RLocalDate(millis: Long): RLocalDate = KotlinxLocalDate(millis)
