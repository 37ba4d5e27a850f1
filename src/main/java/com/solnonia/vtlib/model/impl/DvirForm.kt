/*
 * Describes an inspection form or template for an account, optionally linked to a piece of
 * equipment and a user, made up of ordered areas plus attached media.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.media.Media

class DvirForm : Model() {

    @SerializedName("accountId")
    var accountServerId: Long = 0

    var areas: MutableList<DvirArea> = mutableListOf()
    var deletedAt: RDateTime? = null
    var description: String? = null
    var equipmentId: Long? = null
    var isTemplate = false
    lateinit var name: String

    @SerializedName("userId")
    var userServerId: Long? = null

    /**
     * Under Expose-based Gson filtering this status can be read in but is not written out.
     */
    @Expose(serialize = false)
    var status: DvirStatus = DvirStatus.NOT_STARTED

    var templateId: Long = 0

    var media: List<Media> = mutableListOf()
}
