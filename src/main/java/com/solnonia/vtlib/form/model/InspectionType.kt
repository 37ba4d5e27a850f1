/*
 * The points in a trip at which a DVIR can be done, each with a string resource that getLabel
 * resolves through the given Context.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

/**
 * When in the trip a DVIR is performed.
 */
enum class InspectionType(private val labelResourceId: Int) {
    PRE_TRIP(R.string.inspection_type_pre_trip),
    POST_TRIP(R.string.inspection_type_post_trip),
    AD_HOC(R.string.inspection_type_ad_hoc);

    fun getLabel(context: Context): String = context.getString(labelResourceId)
}
