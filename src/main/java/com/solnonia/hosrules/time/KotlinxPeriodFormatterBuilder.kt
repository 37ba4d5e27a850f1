/*
 * Builds a period formatter from an ordered chain of small printers. Field printers cover days,
 * hours, minutes and seconds, while affix, plural-suffix and separator printers decide whether to
 * print by asking their neighbours. Each append call adds one printer in call order, and field
 * printers are also registered in a slot list indexed by field constant, which the zero rules
 * consult. The zero mode and minimum digit count are read at append time, so they must be set
 * before the append they should affect, and toFormatter must link the chain before affixes and
 * separators can answer.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriodFormatterBuilder(
    private var printZeroSetting: Int = PRINT_ZERO_RARELY_LAST,
    private var minPrintedDigits: Int = 0,
    private val periodPrinters: MutableList<KotlinxPeriodPrinter> = mutableListOf(),
    private val periodFieldPrinters: MutableList<KotlinxPeriodFieldPrinter?> = mutableListOf()
) : RPeriodFormatterBuilder {

    /**
     * DAYS to MILLIS serve both as slot indices into periodFieldPrinters and as the selector in
     * getFieldValue. The PRINT_ZERO values are the zero modes compared in willPrint.
     */
    companion object {
        val DAYS = 3
        val HOURS = 4
        val MINUTES = 5
        val SECONDS = 6
        val MILLIS = 7
        private val PRINT_ZERO_RARELY_FIRST = 1
        val PRINT_ZERO_RARELY_LAST = 2
        val PRINT_ZERO_ALWAYS = 4
        private val PRINT_ZERO_NEVER = 5
    }

    interface KotlinxPeriodPrinter {
        fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod)
        fun willPrint(period: DateTimePeriod): Boolean
        fun setPrevious(previous: KotlinxPeriodPrinter?)
        fun setAfter(after: KotlinxPeriodPrinter?)
    }

    /**
     * Holds the neighbour links set by toFormatter; until then both are null, so affix and
     * separator printers report that they will print nothing.
     */
    abstract class BaseKotlinxPeriodPrinter : KotlinxPeriodPrinter {
        private var previous: KotlinxPeriodPrinter? = null
        private var after: KotlinxPeriodPrinter? = null
        override fun setPrevious(p: KotlinxPeriodPrinter?) { previous = p }
        override fun setAfter(a: KotlinxPeriodPrinter?) { after = a }
        fun getPrevious(): KotlinxPeriodPrinter? = previous
        fun getAfter(): KotlinxPeriodPrinter? = after
    }

    /**
     * Keeps the builder's own slot list rather than a copy, so the zero rules also see fields
     * appended after this printer was made.
     */
    inner class KotlinxPeriodFieldPrinter(
        private val fieldMinPrintedDigits: Int,
        private val fieldPrintZeroSetting: Int,
        private val fieldType: Int,
        private val periodFieldPrinters: List<KotlinxPeriodFieldPrinter?>
    ) : BaseKotlinxPeriodPrinter() {

        /**
         * Left-pads with zeros up to the minimum width: with a minimum of 2, a value of 5 prints
         * as 05, and 123 prints unchanged.
         */
        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (!willPrint(period)) return
            val fieldValue = getFieldValue(period).toString()
            val diff = fieldMinPrintedDigits - fieldValue.length
            if (diff > 0) {
                repeat(diff) { stringBuilder.append("0") }
            }
            stringBuilder.append(fieldValue)
        }

        /**
         * A non-zero value always prints. A zero prints under ALWAYS, prints under the two RARELY
         * modes only when the whole period is zero, and otherwise does not print.
         */
        override fun willPrint(period: DateTimePeriod): Boolean {
            val value = getFieldValue(period)
            return when {
                value != 0L -> true
                value == 0L && fieldPrintZeroSetting == PRINT_ZERO_ALWAYS -> true
                // Under RARELY_LAST only the highest-ranked registered field prints the zero. For
                // example, if days and hours were appended and the period is empty, days sees the
                // hours slot filled and stays silent, while hours finds slots 5 to 7 empty and
                // prints 0. Rank is slot order, not append order.
                value == 0L && fieldPrintZeroSetting == PRINT_ZERO_RARELY_LAST && isZero(period) -> {
                    periodFieldPrinters[fieldType] == this &&
                            ((fieldType + 1..MILLIS).all { periodFieldPrinters[it] == null })
                }
                // The mirror rule: only the lowest-ranked registered field prints the zero.
                value == 0L && fieldPrintZeroSetting == PRINT_ZERO_RARELY_FIRST && isZero(period) -> {
                    periodFieldPrinters[fieldType] == this &&
                            ((0 until fieldType).all { periodFieldPrinters[it] == null })
                }
                else -> false
            }
        }

        /**
         * Millis and any other constant give 0, and isZero likewise ignores them.
         */
        fun getFieldValue(period: DateTimePeriod): Long = when (fieldType) {
            DAYS -> period.days.toLong()
            HOURS -> period.hours.toLong()
            MINUTES -> period.minutes.toLong()
            SECONDS -> period.seconds.toLong()
            else -> 0L
        }

        fun isZero(period: DateTimePeriod): Boolean =
            period.days == 0 && period.hours == 0 && period.minutes == 0 && period.seconds == 0
    }

    class KotlinxPeriodAffixPrinter(
        private val affix: String
    ) : BaseKotlinxPeriodPrinter() {

        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) stringBuilder.append(affix)
        }

        /**
         * A suffix depends only on its immediate predecessor, so it appears exactly when the field
         * before it prints.
         */
        override fun willPrint(period: DateTimePeriod): Boolean =
            getPrevious()?.willPrint(period) == true
    }

    /**
     * A separator needs something printed since the previous separator and something printed after
     * it, so no separator is left dangling at either end.
     */
    class KotlinxPeriodSeparatorPrinter(
        private val affix: String
    ) : BaseKotlinxPeriodPrinter() {

        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) stringBuilder.append(affix)
        }

        override fun willPrint(period: DateTimePeriod): Boolean =
            printsBefore(getPrevious(), period) && printsAfter(getAfter(), period)

        /**
         * Walks back only as far as the nearest earlier separator, so each separator judges just
         * its own group. An affix counts through its own check on the field before it.
         */
        private fun printsBefore(printer: KotlinxPeriodPrinter?, period: DateTimePeriod): Boolean {
            var p = printer
            while (p != null && p !is KotlinxPeriodSeparatorPrinter) {
                if (p.willPrint(period)) return true
                p = (p as? BaseKotlinxPeriodPrinter)?.getPrevious()
            }
            return false
        }

        /**
         * This walk steps over separators and runs to the end of the chain. Take days, suffix d,
         * separator, hours, suffix h with 0 days and 3 hours: nothing before the separator prints,
         * so the output is 3h with no leading separator.
         */
        private fun printsAfter(printer: KotlinxPeriodPrinter?, period: DateTimePeriod): Boolean {
            var p = printer
            while (p != null) {
                if (p !is KotlinxPeriodSeparatorPrinter && p.willPrint(period)) return true
                p = (p as? BaseKotlinxPeriodPrinter)?.getAfter()
            }
            return false
        }
    }

    class KotlinxPeriodPluralAffixPrinter(
        private val affix: String,
        private val pluralAffix: String
    ) : BaseKotlinxPeriodPrinter() {

        /**
         * willPrint has already checked that the previous printer is a field printer, so the cast
         * holds. Only a value of exactly 1 takes the singular text, while 0 or 2 take the plural.
         */
        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (!willPrint(period)) return
            val fieldPrinter = getPrevious() as KotlinxPeriodFieldPrinter
            stringBuilder.append(
                if (fieldPrinter.getFieldValue(period) == 1L) affix else pluralAffix
            )
        }

        override fun willPrint(period: DateTimePeriod): Boolean =
            getPrevious()?.willPrint(period) == true && getPrevious() is KotlinxPeriodFieldPrinter
    }

    override fun printZeroAlways(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_ALWAYS
        return this
    }

    override fun printZeroNever(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_NEVER
        return this
    }

    override fun printZeroRarelyFirst(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_RARELY_FIRST
        return this
    }

    override fun printZeroRarelyLast(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_RARELY_LAST
        return this
    }

    override fun minimumPrintedDigits(minPrintedDigits: Int): RPeriodFormatterBuilder {
        this.minPrintedDigits = minPrintedDigits
        return this
    }

    override fun appendDays(): RPeriodFormatterBuilder {
        val dayPrinter = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, DAYS, periodFieldPrinters)
        periodFieldPrinters[DAYS] = dayPrinter
        periodPrinters.add(dayPrinter)
        return this
    }

    override fun appendHours(): RPeriodFormatterBuilder {
        val hourPrinter = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, HOURS, periodFieldPrinters)
        periodFieldPrinters[HOURS] = hourPrinter
        periodPrinters.add(hourPrinter)
        return this
    }

    override fun appendMinutes(): RPeriodFormatterBuilder {
        val minutePrinter = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, MINUTES, periodFieldPrinters)
        periodFieldPrinters[MINUTES] = minutePrinter
        periodPrinters.add(minutePrinter)
        return this
    }

    override fun appendSeconds(): RPeriodFormatterBuilder {
        val secondPrinter = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, SECONDS, periodFieldPrinters)
        periodFieldPrinters[SECONDS] = secondPrinter
        periodPrinters.add(secondPrinter)
        return this
    }

    override fun appendSeparator(separator: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodSeparatorPrinter(separator))
        return this
    }

    override fun appendSuffix(suffix: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodAffixPrinter(suffix))
        return this
    }

    override fun appendSuffix(suffix: String, pluralText: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodPluralAffixPrinter(suffix, pluralText))
        return this
    }

    /**
     * Each printer gets the one before it and, except for the last, the one after it. The
     * formatter receives a copy of the list, so later appends do not reach it, but its field
     * printers still read the shared slot list.
     */
    override fun toFormatter(): RPeriodFormatter {
        var last: KotlinxPeriodPrinter? = null
        periodPrinters.forEachIndexed { index, printer ->
            printer.setPrevious(last)
            if (index + 1 < periodPrinters.size) {
                printer.setAfter(periodPrinters[index + 1])
            }
            last = printer
        }
        return KotlinxPeriodFormatter(periodPrinters.toList())
    }

    /**
     * Fills slots 0 to MILLIS with null before any append, because the append methods set slots by
     * index and would fail on a shorter list.
     */
    init {
        repeat(MILLIS + 1) { periodFieldPrinters.add(it, null) }
    }
}
