/*
 * Maps the four stored answer strings to enum constants and back. Each constant's value is spelled
 * exactly as its name, and fromString compares ignoring case, so "passed" and "Passed" both give
 * PASSED.
 */
package com.solnonia.vtlib.form.view

/**
 * The answer given to a DVIR point; NEUTRAL means not answered yet. [value] is what the database
 * row holds.
 */
enum class TriStateValue(val value: String) {
    NEUTRAL("NEUTRAL"),
    PASSED("PASSED"),
    DEFECTIVE("DEFECTIVE"),
    NA("NA");

    /**
     * fromString scans the four values in order and throws for any text that matches none, rather
     * than falling back to NEUTRAL.
     */
    companion object {
        /**
         * @throws IllegalArgumentException for a text that names no value
         */
        fun fromString(text: String): TriStateValue =
            values().firstOrNull { it.value.equals(text, ignoreCase = true) }
                ?: throw IllegalArgumentException("No TriStateValue for $text")
    }
}
