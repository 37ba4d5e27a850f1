/*
 * Who can inspect, each with a label resolved through the given Context, plus isMechanic as a
 * shortcut for the MECHANIC check.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

/**
 * Who performs a DVIR.
 */
enum class InspectorType(private val labelResourceId: Int) {
    DRIVER(R.string.inspector_type_driver),
    MECHANIC(R.string.inspector_type_mechanic),
    OTHER(R.string.inspector_type_other);

    fun getLabel(context: Context): String = context.getString(labelResourceId)
}

fun InspectorType.isMechanic(): Boolean = this == InspectorType.MECHANIC
