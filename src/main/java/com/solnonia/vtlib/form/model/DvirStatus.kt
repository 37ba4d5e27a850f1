/*
 * A DVIR's progress states, each with a string resource that getLabel resolves in the given
 * Context's language.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

enum class DvirStatus(private val labelResourceId: Int) {
    NOT_STARTED(R.string.dvir_status_not_started),
    IN_PROGRESS(R.string.dvir_status_in_progress),
    CERTIFIED(R.string.dvir_status_certified);

    fun getLabel(context: Context): String = context.getString(labelResourceId)
}
