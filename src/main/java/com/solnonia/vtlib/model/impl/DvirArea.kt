/*
 * Describes one named, ordered section of an inspection form, holding its inspection points and a
 * count of completed ones, which is never sent over Gson.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DvirArea : Model() {
    var dvirFormId: Long = 0
        set(value) {
            field = value
        }

    @Expose(serialize = false, deserialize = false)
    var completedPointsCount = 0

    @SerializedName("points")
    var dvirPoints: MutableList<DvirPoint> = mutableListOf()

    var index: Int = 0
    lateinit var name: String

    fun copy(): DvirArea {
        val newArea = DvirArea()
        newArea.id = this.id
        newArea.versionNum = versionNum
        newArea.serverId = serverId
        newArea.lastChangedDate = lastChangedDate
        newArea.restState = restState
        newArea.dvirFormId = dvirFormId
        newArea.completedPointsCount = completedPointsCount
        // The copy shares this same points list instead of cloning it, so adding or editing points
        // through either area affects both.
        newArea.dvirPoints = dvirPoints
        newArea.index = index
        newArea.name = name
        return newArea
    }
}
