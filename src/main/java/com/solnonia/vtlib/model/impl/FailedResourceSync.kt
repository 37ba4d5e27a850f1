/*
 * Records one failed file upload so it can be retried later. The record keeps the owning record's
 * type, local id and change time, which let a retry tell whether the owner has changed since.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import java.io.File

/**
 * A file of a record ([objectType], local id [objectId]) whose upload failed, kept to be sent again
 * while the record is unchanged since [objectLastChangedDate]; [numNonIoFailures] counts the
 * failures that were not network errors.
 */
class FailedResourceSync(
    id: Long,
    val absolutePath: String,
    var numNonIoFailures: Int,
    val objectId: Long,
    val objectLastChangedDate: RDateTime,
    val objectType: ResourceOwner
) : Model() {

    /**
     * Model's id is set here because the constructor takes it as a plain argument. fromDvir passes
     * 0 for both the id and the failure count.
     */
    init {
        this.id = id
    }

    companion object {
        /**
         * A new record of a DVIR's report file, as the DVIR is now.
         */
        fun fromDvir(dvir: Dvir, file: File) =
            FailedResourceSync(0L, file.absolutePath, 0, dvir.id, dvir.lastChangedDate, ResourceOwner.DVIR)
    }
}
