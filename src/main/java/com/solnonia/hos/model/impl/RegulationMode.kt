package com.solnonia.hos.model.impl

/**
 * Enum order fixes the order of labels.
 */
enum class RegulationMode(private val label: String) {

    ELD("ELD - Regulation 395.20"),
    AOBRD("AOBRD - Regulation 395.15"),
    EXEMPT("Exempt from ELD Regulations"),
    LOGBOOK("Logbook");

    companion object {
        /**
         * Built once, in declaration order, for display lists.
         */
        val labels = values().map { it.label }
    }
}
