/*
 * Each pair pick replaces the first argument only when the second is strictly smaller or larger,
 * so ties return a, and the three-argument forms fold from the left.
 */
package com.solnonia.vtlib.util

// The smaller or larger of times or durations (anything Comparable), as the HOS screens compare
// clocks and event times.

fun <T : Comparable<T>> minOf(a: T, b: T): T = if (b < a) b else a

fun <T : Comparable<T>> minOf(a: T, b: T, c: T): T = minOf(minOf(a, b), c)

fun <T : Comparable<T>> maxOf(a: T, b: T): T = if (b > a) b else a

fun <T : Comparable<T>> maxOf(a: T, b: T, c: T): T = maxOf(maxOf(a, b), c)
