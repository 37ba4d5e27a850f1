/*
 * Builds each CSV row in a StringBuilder and hands it to the wrapped Writer in one write call, so
 * a row is never half-written by this class. flush passes straight through, and close flushes
 * before closing.
 */
package com.solnonia.hvat.utility

import java.io.Flushable
import java.io.Writer

/**
 * Writes rows of text as CSV lines: each field is put between [quoteChar]s, a quote or escape
 * character inside a field gets [escapeChar] before it, fields are split by [separator] and each
 * row ends with [lineEnd].
 */
class CSVWriter(
    private val writer: Writer,
    private val separator: Char,
    private val quoteChar: Char,
    private val escapeChar: Char,
    private val lineEnd: String
) : Flushable {

    /**
     * A null field is written as an empty, unquoted field.
     */
    fun writeNext(nextLine: Array<out String?>) {
        val line = StringBuilder()
        nextLine.forEachIndexed { index, field ->
            if (index > 0) line.append(separator)
            // The separator is already appended by then, so [null, "x"] gives an empty field
            // followed by ,"x".
            if (field == null) return@forEachIndexed

            line.append(quoteChar)
            for (c in field) {
                // With quote and escape both set to a double quote, a"b becomes "a""b"; with a
                // backslash escape it becomes "a\"b".
                if (c == quoteChar || c == escapeChar) line.append(escapeChar)
                line.append(c)
            }
            line.append(quoteChar)
        }
        line.append(lineEnd)
        writer.write(line.toString())
    }

    override fun flush() = writer.flush()

    fun close() {
        writer.flush()
        writer.close()
    }
}
