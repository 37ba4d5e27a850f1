/*
 * Filters diagnostic and malfunction history records so that each event type passes once, and
 * counts the kept records per category in counters that the caller seeds and reads back.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.model.REventType

/**
 * Keeps the Canadian output file's authentication, certification and diagnostics table to one
 * record of each diagnostic or malfunction event kind: shown records are counted, a repeat of a
 * kind already shown is skipped. The caller goes newest first, so the latest of each kind stays.
 */
class DiagAndMalfCounter(var diagnosticCount: Int, var malfunctionCount: Int) {

    private val shownKinds = mutableSetOf<REventType>()

    fun shouldSkipDiagOrMalf(history: IDriverHistory): Boolean {
        val type = history.eventType
        val isDiagnostic = type.isDiagnostic || type.isDiagnosticClear
        val isMalfunction = type.isMalfunction || type.isMalfunctionClear
        if (!isDiagnostic && !isMalfunction) return false
        // Set.add returns false for a type already seen, so a second record of the same type
        // returns true here and adds nothing to the counts.
        if (!shownKinds.add(type)) return true
        // A type that tests as both diagnostic and malfunction is counted as diagnostic.
        if (isDiagnostic) diagnosticCount++ else malfunctionCount++
        return false
    }
}
