/*
 * Describes one item checked during an inspection: its position in an area, a tri-state answer by
 * default, severity, media, and comments from driver, reviewer and mechanic, plus whether and how
 * repairs were handled.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.Media

class DvirPoint : Model() {

    var dvirAreaId: Long = 0
    var severity: DvirPointSeverity? = null

    /**
     * Transient, so Gson ignores this preset and it is not kept across serialization.
     */
    @Transient
    var presetSeverity: DvirPointSeverity? = null

    var index: Int = 0
    lateinit var name: String
    var timestamp: RDateTime? = null
    var type: DvirPointType = DvirPointType.TRISTATE
    var value: TriStateValue? = null
    var media: MutableList<Media> = mutableListOf()
    var comment: String? = null
    var reviewerComment: String? = null
    var mechanicComment: String? = null

    @SerializedName("repaired")
    var repairedStatus: RepairedStatus? = null
    var repairComment: String? = null
    var repairOrderNumber: String? = null

    enum class RepairedStatus constructor(val labelResourceId: Int) {
        REPAIRS_MADE(R.string.repair_made),
        REPAIRS_NOT_NEEDED(R.string.repair_not_needed);

        /**
         * Resolves the label through the given Context's string resources, so the text follows the
         * app's current locale.
         */
        fun getLabel(context: Context): String {
            return context.getString(labelResourceId)
        }
    }
}
