/*
 * Lists the regulation modes a driver can run under, each with a fixed display label, plus
 * predicate helpers and a mapping from each mode to a localized string resource.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.R

enum class RegulationMode(private val label: String) {

    ELD("ELD - Regulation 395.20"),
    AOBRD("AOBRD - Regulation 395.15"),
    EXEMPT("Exempt from ELD Regulations"),
    LOGBOOK("Logbook"),
    NONE("None");

    companion object {
        /**
         * Built once from values(), so the labels follow declaration order: ELD first, NONE last.
         */
        val labels = values().map { it.label }
    }
}

fun RegulationMode.isELD() = this == RegulationMode.ELD

fun RegulationMode.isNotELD() = this != RegulationMode.ELD

fun RegulationMode.isAOBRD() = this == RegulationMode.AOBRD

fun RegulationMode.isLOGBOOK() = this == RegulationMode.LOGBOOK

fun RegulationMode.isNotLOGBOOK() = this != RegulationMode.LOGBOOK

@JvmName("isAOBRDMode")
fun isAOBRD(regulationMode: RegulationMode) = regulationMode.isAOBRD()

@JvmName("isLOGBOOKMode")
fun isLOGBOOK(regulationMode: RegulationMode) = regulationMode.isLOGBOOK()

/**
 * The when covers every constant, so adding a mode without a branch fails to compile.
 */
fun RegulationMode.getLabelResId(): Int = when (this) {
    RegulationMode.ELD -> R.string.regulation_mode_eld
    RegulationMode.AOBRD -> R.string.regulation_mode_aobrd
    RegulationMode.EXEMPT -> R.string.regulation_mode_exempt
    RegulationMode.LOGBOOK -> R.string.regulation_mode_logbook
    RegulationMode.NONE -> R.string.regulation_mode_none
}
