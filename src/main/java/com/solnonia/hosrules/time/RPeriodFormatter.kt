/*
 * Joda-style period printing: PeriodFormatterBuilder returns a KotlinxPeriodFormatterBuilder,
 * whose calls set zero-printing, digit and suffix options and append fields and separators before
 * toFormatter yields the RPeriodFormatter. KotlinxPeriodFormatter prints by converting the period
 * to a kotlinx DateTimePeriod once and letting each printer write its part, in append order, into
 * one shared StringBuilder.
 */
package com.solnonia.hosrules.time

import com.solnonia.hosrules.time.KotlinxPeriodFormatterBuilder.KotlinxPeriodPrinter

interface RPeriodFormatter {
    fun print(period: RPeriod): String
}

interface RPeriodFormatterBuilder {
    fun printZeroAlways(): RPeriodFormatterBuilder
    fun printZeroNever(): RPeriodFormatterBuilder
    fun printZeroRarelyFirst(): RPeriodFormatterBuilder
    fun printZeroRarelyLast(): RPeriodFormatterBuilder
    fun minimumPrintedDigits(minPrintedDigits: Int): RPeriodFormatterBuilder
    fun appendDays(): RPeriodFormatterBuilder
    fun appendHours(): RPeriodFormatterBuilder
    fun appendMinutes(): RPeriodFormatterBuilder
    fun appendSeconds(): RPeriodFormatterBuilder
    fun appendSeparator(separator: String): RPeriodFormatterBuilder
    fun appendSuffix(suffix: String): RPeriodFormatterBuilder
    fun appendSuffix(suffix: String, pluralText: String): RPeriodFormatterBuilder
    fun toFormatter(): RPeriodFormatter
}

fun PeriodFormatterBuilder(): RPeriodFormatterBuilder = KotlinxPeriodFormatterBuilder()

/**
 * Runs the printers in the order they were appended; each decides for itself whether it prints.
 */
class KotlinxPeriodFormatter(private val printers: List<KotlinxPeriodPrinter>) : RPeriodFormatter {
    override fun print(period: RPeriod): String {
        val builder = StringBuilder()
        // Converted once, so every printer reads the same fields.
        val kotlinxPeriod = period.castToKotlinx()
        // Each printer sees the text written so far in the builder.
        printers.forEach { it.printTo(builder, kotlinxPeriod) }
        return builder.toString()
    }
}
