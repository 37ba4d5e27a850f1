/*
 * Wraps a kotlinx DateTimePeriod as an RPeriod; equality and hashing delegate to it, and only
 * another KotlinxPeriod can be equal.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriod(private val inner: DateTimePeriod
) : RPeriod {

    override fun equals(other: Any?): Boolean =
        if (other is KotlinxPeriod) inner == other.inner else false

    override fun hashCode(): Int = inner.hashCode()

    override fun castToKotlinx(): DateTimePeriod = inner

    override fun toString(): String = inner.toString()
}
