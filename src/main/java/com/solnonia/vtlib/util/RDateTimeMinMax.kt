package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime

/** The earlier of this time and [other]; this one when they are equal. */
@JvmName("minOfThis")
fun RDateTime.minOf(other: RDateTime): RDateTime = if (other < this) other else this

/** The later of this time and [other]; this one when they are equal. */
@JvmName("maxOfThis")
fun RDateTime.maxOf(other: RDateTime): RDateTime = if (other > this) other else this
