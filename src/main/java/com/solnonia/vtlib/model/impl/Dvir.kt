/*
 * Holds one vehicle inspection report: who inspected and when, the location, odometer reading and
 * status, plus separate signatures for the driver, the reviewing driver and the mechanic. Gson
 * maps several properties to server field names. The report number and review status are not
 * stored but computed each time they are read, from startTime, driverName and allowedSignatures.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import java.util.EnumSet
import java.util.Locale

class Dvir : Model() {

    @SerializedName("equipmentCondition")
    var condition: DvirCondition? = null
    /**
     * Kotlin's Transient marks the field transient, so Gson skips the attached forms both when
     * writing and when reading this report.
     */
    @Transient
    var dvirForms: MutableList<DvirForm> = mutableListOf()
    var certifyMessage: String = ""
    var driverName: String = ""
    var endTime: RDateTime? = null

    @SerializedName("userId")
    var userServerId: Long = 0

    @SerializedName("accountId")
    var accountServerId: Long = 0

    var driverDate: RDateTime? = null
    var generalComments: String? = null
    var location: String = ""

    lateinit var inspectionType: InspectionType
    lateinit var inspectorType: InspectorType

    @SerializedName(value = "mechanicSignature", alternate = ["mechanicSignatureMediaId"])
    var mechanicSignature: DvirSignature? = null
        set(value) {
            // Assigning through this setter tags the signature as the mechanic's before storing
            // it, so its type matches the slot it sits in; a null is stored untagged. The driver
            // and reviewer setters below follow the same pattern.
            value?.signatureType = DvirSignatureType.MECHANIC
            field = value
        }
    var mechanicName: String? = null
    var mechanicComment: String? = null
    var mechanicDate: RDateTime? = null

    @SerializedName(value = "signature", alternate = ["signatureMediaId"])
    var signature: DvirSignature? = null
        set(value) {
            value?.signatureType = DvirSignatureType.DRIVER
            field = value
        }

    @SerializedName(value = "reviewingDriverSignature", alternate = ["reviewingDriverSignatureMediaId"])
    var reviewingDriverSignature: DvirSignature? = null
        set(value) {
            value?.signatureType = DvirSignatureType.REVIEWER
            field = value
        }
    var reviewerComment: String? = null
    var reviewerName: String? = null
    var reviewerDate: RDateTime? = null
    var status: DvirStatus = DvirStatus.NOT_STARTED
    lateinit var startTime: RDateTime
    var odometerKm: Double = 0.0
    /**
     * Recomputed on every read, so it follows later edits, and it throws if the lateinit startTime
     * has not been set yet.
     */
    val dvirNumber: String
        get() = formulateDvirNumber()
    val isCertified: Boolean
        get() = status == DvirStatus.CERTIFIED
    /**
     * Starts empty, which makes dvirReviewStatus NONE until signature types are added.
     */
    @Expose(serialize = false, deserialize = false)
    var allowedSignatures: EnumSet<DvirSignatureType> = EnumSet.noneOf(DvirSignatureType::class.java)

    fun formulateDvirNumber(): String {
        val dateTime = startTime.toString("yyyyMMdd-HHmmss")
        // Keeps only the text before the first space, upper-cased in the default locale: "ann lee"
        // gives ANN. An empty name gives an empty prefix, so the number then starts with a dash.
        val driver = driverName.split(" ").first().replace(" ", "-").uppercase(Locale.getDefault())
        return "$driver-$dateTime"
    }

    val dvirReviewStatus: DvirReviewStatus
        get() = when {
            // Tested first because the single-role branches below would otherwise claim a set that
            // holds both roles; a DRIVER entry has no effect on the result.
            allowedSignatures.containsAll(
                listOf(DvirSignatureType.REVIEWER, DvirSignatureType.MECHANIC)
            ) -> {
                DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
            }
            allowedSignatures.contains(DvirSignatureType.REVIEWER) -> {
                DvirReviewStatus.DRIVER_REVIEW
            }
            allowedSignatures.contains(DvirSignatureType.MECHANIC) -> {
                DvirReviewStatus.MECHANIC_REVIEW
            }
            else -> DvirReviewStatus.NONE
        }
}
