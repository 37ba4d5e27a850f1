/*
 * Maps DVIR inspection records between content-provider rows and `Dvir` models, and queues the
 * batch operations that keep their forms, form links and signature media in step. Reading a row
 * also loads its forms and signatures through the two injected helpers, keyed by the DVIR's local
 * id. Writes go through the inherited insert, update and delete builders, which this class
 * extends. After the DVIR operation is appended, dependent form, link and signature operations
 * reference its position in the batch, so a new DVIR's id can reach them when the batch is
 * applied. Deleting also removes the DVIR's generated PDF files straight away, not when the batch
 * runs.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.collection.LongSparseArray
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.util.EnumSet

/**
 * Uses the DVIR content URI and column list for the inherited generic queries; the form helper and
 * signature helper handle child rows, and the account lookup finds the account name used to locate
 * PDF files.
 */
class DvirDbHelper(
    private val context: Context,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val accountGeneral: AccountGeneral
) : AbstractDbHelper<Dvir>(
    context,
    VtContract.DbDvir.DVIR_CONTENT_URI,
    VtContract.DbDvir.AVAILABLE_COLUMNS
) {

    /**
     * Each call runs extra queries for forms and signature media, so building a list of N DVIRs
     * costs about 2N more queries.
     */
    override fun cursorToModel(cursor: Cursor): Dvir {
        val dvir = Dvir()
        setupModel(cursor, dvir)
        dvir.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        dvir.accountServerId = cursor.getLong(cursor.getColumnIndex("accountServerId"))

        val allowedSignatures =
            getSet(cursor, "allowedSignatures", DvirSignatureType::class.java)

        // An empty stored set falls back to a set with only DRIVER, so `allowedSignatures` is
        // never empty after loading.
        dvir.allowedSignatures = if (allowedSignatures.isNotEmpty()) {
            EnumSet.copyOf(allowedSignatures)
        } else {
            EnumSet.copyOf(setOf(DvirSignatureType.DRIVER))
        }

        dvir.generalComments = getStringOrNull(cursor, "generalComments")

        val conditionColumnIndex = cursor.getColumnIndex("condition")

        // A null column gives a null condition, and text that matches no `DvirCondition` also
        // gives null through the default argument.
        dvir.condition = if (!cursor.isNull(conditionColumnIndex)) {
            val value = cursor.getString(conditionColumnIndex)

            EnumUtils.getEnum(
                DvirCondition::class.java,
                value,
                null
            )
        } else {
            null
        }

        // `setupModel` must already have set `dvir.id`, because the form and signature lookups key
        // on it.
        val dvirFormFromDvir = dvirFormDbHelper.getDvirFormFromDvir(dvir.id)
        dvir.dvirForms = dvirFormFromDvir.toMutableList()
        val dvirSignatureMedia = dvirSignatureMediaDbHelper.getAllByDvirId(dvir.id)

        // If two media rows share a type, the later one overwrites the earlier; any type other
        // than the three handled is skipped.
        for (media in dvirSignatureMedia) {
            when (media.signatureType) {
                DvirSignatureType.DRIVER -> dvir.signature = media
                DvirSignatureType.MECHANIC -> dvir.mechanicSignature = media
                DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature = media
                else -> continue
            }
        }

        dvir.certifyMessage =
            cursor.getString(cursor.getColumnIndex("certifyMessage"))
        dvir.location = cursor.getString(cursor.getColumnIndex("location"))
        dvir.odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm"))
        // An unknown or missing inspection type falls back to PRE_TRIP.
        dvir.inspectionType = EnumUtils.getEnum(
            InspectionType::class.java,
            cursor.getString(cursor.getColumnIndex("inspectionType")),
            InspectionType.PRE_TRIP
        )
        // There is no fallback here: a stored name that is not an `InspectorType` makes `valueOf`
        // throw, unlike the lenient reads around it.
        dvir.inspectorType = InspectorType.valueOf(
            cursor.getString(cursor.getColumnIndex("inspectorType"))
        )
        dvir.startTime = RDateTime(cursor.getLong(cursor.getColumnIndex("startTime")))
        // An unknown stored status reads as NOT_STARTED.
        dvir.status = EnumUtils.getEnum(
            DvirStatus::class.java,
            cursor.getString(cursor.getColumnIndex("status")),
            DvirStatus.NOT_STARTED
        )
        dvir.endTime = getRDateTimeOrNull(cursor, "endTime")
        dvir.driverDate = getRDateTimeOrNull(cursor, "driverDate")
        // A null driver name is read as an empty string, so `driverName` is never null after
        // loading.
        dvir.driverName = getStringOrNull(cursor, "driverName") ?: ""
        dvir.mechanicComment = getStringOrNull(cursor, "mechanicComment")
        dvir.mechanicDate = getRDateTimeOrNull(cursor, "mechanicDate")
        dvir.mechanicName = getStringOrNull(cursor, "mechanicName")
        dvir.reviewerComment = getStringOrNull(cursor, "reviewerComment")
        dvir.reviewerDate = getRDateTimeOrNull(cursor, "reviewerDate")
        dvir.reviewerName = getStringOrNull(cursor, "reviewerName")

        return dvir
    }

    override fun modelToValues(model: Dvir): ContentValues {
        val values = setupValues(model)

        // Signature types are joined with commas, e.g. {DRIVER, MECHANIC} becomes
        // "DRIVER,MECHANIC"; an empty set stores an empty string, which reads back as DRIVER only.
        values.put("allowedSignatures", model.allowedSignatures.joinToString(","))
        values.put("certifyMessage", model.certifyMessage)
        values.putNull("endTime", model.endTime)
        values.putNull("generalComments", model.generalComments)
        values.putNull("inspectionType", model.inspectionType)
        values.putNull("inspectorType", model.inspectorType)
        values.put("location", model.location)
        values.put("odometerKm", model.odometerKm)
        values.put("startTime", model.startTime.millis)
        values.putNull("status", model.status)
        values.put("userServerId", model.userServerId)
        values.put("accountServerId", model.accountServerId)

        // The enum name is stored, and a null condition writes an explicit null so an update
        // clears any earlier value.
        model.condition?.let {
            values.put("condition", it.name)
        } ?: values.putNull("condition")

        values.putNull("driverDate", model.driverDate)
        values.putNull("driverName", model.driverName)
        values.putNull("mechanicComment", model.mechanicComment)
        values.putNull("mechanicDate", model.mechanicDate)
        values.putNull("mechanicName", model.mechanicName)
        values.putNull("reviewerComment", model.reviewerComment)
        values.putNull("reviewerDate", model.reviewerDate)
        values.putNull("reviewerName", model.reviewerName)

        return values
    }

    /**
     * The base call appends the DVIR insert last, so `operations.size - 1` is its index; dependent
     * operations use it as a back reference to get the new row id within the same batch.
     */
    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir
    ) {
        super.addInsertOperations(operations, model)

        addDependentOperations(operations, model, operations.size - 1)
    }

    /**
     * For an existing DVIR the back reference points at the update operation, but the link
     * builders below use the literal `dvir.id` whenever it is non-zero.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir,
        checkForChanges: Boolean,
        outOfSync: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkForChanges, outOfSync)

        addDependentOperations(operations, model, operations.size - 1)
    }

    /**
     * The PDF files are deleted at once, before the queued delete is applied, so they are gone
     * even if the batch later fails.
     */
    override fun addDeleteOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir
    ) {
        deleteAssociatedPdfFile(model)
        super.addDeleteOperations(operations, model)
    }

    /**
     * Link rows and forms are deleted before the DVIR row, and the result is the row count of that
     * final delete, e.g. 1 when the DVIR existed; when `get(id)` finds nothing, only the DVIR
     * delete is sent and no PDF cleanup happens.
     */
    override fun delete(id: Long): Int {
        val operations = deleteDependentDvirForms(get(id))
        val removeDvirOp = ContentProviderOperation
            .newDelete(uri)
            .withSelection(VtContract.VtCols.COLUMN_ID + " = ?", arrayOf(id.toString()))
            .build()

        operations.add(ContentProviderOperationWithModel(null, removeDvirOp))

        val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())

        return results.last().count ?: 0
    }

    /**
     * A null DVIR returns an empty list, so the caller still sends its own delete.
     */
    private fun deleteDependentDvirForms(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        if (dvir == null) return arrayListOf()

        val operations = deleteDependentRelationship(dvir)

        deleteAssociatedPdfFile(dvir)

        return operations
    }

    /**
     * Forms deleted here come from the `dvirForms` list loaded with the model, not from a fresh
     * query.
     */
    private fun deleteDependentRelationship(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        val operations = arrayListOf<ContentProviderOperationWithModel>()

        dvir?.let { theDvir ->
            val selArgs = arrayOf(theDvir.id.toString())

            val deleteDvirRel = ContentProviderOperation
                .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
                .withSelection("dvirId =?", selArgs)
                .build()

            operations.add(ContentProviderOperationWithModel(theDvir, deleteDvirRel))

            for (dvirForm in theDvir.dvirForms) {
                dvirFormDbHelper.addDeleteOperations(operations, dvirForm)
            }
        }

        return operations
    }

    /**
     * Form operations are appended before signature media operations; both use the same DVIR back
     * reference.
     */
    private fun addDependentOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        dvirBackRef: Int
    ) {
        addDependentDvirFormOperations(operations, dvir, dvirBackRef)
        dvirSignatureMediaDbHelper.addOperationsWithBackReferenceForDvir(operations, dvir, dvirBackRef)
    }

    /**
     * Merges the model's form list with the stored one: forms without a local id are inserted and
     * linked, matched forms are updated, and stored forms left out of the model are deleted.
     * Example: stored forms 5 and 6, model holds form 5 and a new form; form 5 is updated, the new
     * form is inserted and linked, and form 6 is deleted along with its link.
     */
    private fun addDependentDvirFormOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        dvirBackRef: Int
    ) {
        val dbDvirFormList = dvirFormDbHelper.getDvirFormFromDvir(dvir.id)
        val dvirFormLocalIdsToDelete = LongSparseArray<DvirForm>(dbDvirFormList.size)

        for (dvirForm in dbDvirFormList) {
            dvirFormLocalIdsToDelete.put(dvirForm.id, dvirForm)
        }

        for (dvirForm in dvir.dvirForms) {
            // A form that came from the server without a local id is matched to an existing row by
            // server id, so it is updated instead of inserted twice.
            if (dvirForm.id == 0L && dvirForm.serverId > 0) {
                val existingDvirForm = dvirFormDbHelper.getByServerId(dvirForm.serverId)

                existingDvirForm?.let { dvirForm.id = it.id }
            }

            // Child forms take the parent's rest state and status, so a form always carries the
            // DVIR's sync and inspection state.
            dvirForm.restState = dvir.restState
            dvirForm.status = dvir.status

            if (dvirForm.id == 0L) {
                // The returned index of the form insert lets the link row get both new ids in one
                // batch.
                val dvirFormBackRef = dvirFormDbHelper.addInsertOperationsResultBackReference(operations, dvirForm)
                insertDvirToDvirFormRelationshipWithReference(operations, dvir.id, dvirBackRef, dvirFormBackRef)
            } else {
                dvirFormLocalIdsToDelete.remove(dvirForm.id)
                dvirFormDbHelper.addUpdateOperations(operations, dvirForm)

                // The form already exists but the DVIR is new, so only the link needs the DVIR's
                // back reference.
                if (dvir.id == 0L) {
                    insertDvirToDvirFormRelationship(operations, dvirBackRef, dvirForm.id)
                }
            }
        }

        // Stored forms that are no longer attached to the DVIR are removed with their relationship rows
        val dvirFormsToDeleteSize = dvirFormLocalIdsToDelete.size()

        if (dvirFormsToDeleteSize > 0) {
            for (i in 0 until dvirFormsToDeleteSize) {
                // Keys are the local form ids left over after the loop, i.e. stored forms that no
                // model form claimed.
                val dvirFormId = dvirFormLocalIdsToDelete.keyAt(i)
                val removeDvirFormOp = getDeleteOperation(dvirFormDbHelper.uri, dvirFormId)
                operations.add(ContentProviderOperationWithModel(null, removeDvirFormOp))
                deleteDvirToDvirFormRelationship(operations, dvir.id, dvirFormId)
            }
        }
    }

    /**
     * Removes only the link between this DVIR and this form, selected by both ids.
     */
    private fun deleteDvirToDvirFormRelationship(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirFormId: Long
    ) {
        val args = arrayOf(dvirId.toString(), dvirFormId.toString())
        val removeRel = ContentProviderOperation
            .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withSelection("dvirId = ? AND dvirFormId = ?", args)
            .build()

        operations.add(ContentProviderOperationWithModel(null, removeRel))
    }

    /**
     * The DVIR id comes from the batch result at `dvirBackRef`; the form id is a known local id.
     */
    private fun insertDvirToDvirFormRelationship(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirBackRef: Int,
        dvirFormId: Long
    ) {
        val insertDvirFormOp = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference(VtContract.DbDvirToDvirForm.COLUMN_DVIR_ID, dvirBackRef)
            .withValue(VtContract.DbDvirToDvirForm.COLUMN_DVIR_FORM_ID, dvirFormId)
            .build()

        operations.add(ContentProviderOperationWithModel(null, insertDvirFormOp))
    }

    /**
     * The form id always comes from a back reference; the DVIR id is a back reference only when
     * the DVIR is new.
     */
    private fun insertDvirToDvirFormRelationshipWithReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirBackRef: Int,
        dvirFormBackReference: Int
    ) {
        val rel = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference(VtContract.DbDvirToDvirForm.COLUMN_DVIR_FORM_ID, dvirFormBackReference)

        // A zero `dvirId` means the DVIR row is inserted in the same batch, so its id is not known
        // yet.
        if (dvirId == 0L) {
            rel.withValueBackReference(VtContract.DbDvirToDvirForm.COLUMN_DVIR_ID, dvirBackRef)
        } else {
            rel.withValue(VtContract.DbDvirToDvirForm.COLUMN_DVIR_ID, dvirId)
        }

        operations.add(ContentProviderOperationWithModel(null, rel.build()))
    }

    /**
     * Returns the user's non-deleting DVIRs starting in [start, end) that have at least one form
     * for the given equipment, newest first.
     */
    fun getAllByEquipmentsWithinRange(
        assetIds: List<Long>,
        userServerId: Long,
        start: RDateTime,
        end: RDateTime
    ): List<Dvir> {
        // The selection carries a full SELECT sent to the join URI; DISTINCT keeps a DVIR with
        // several matching forms from showing up more than once. The asset ids are written
        // straight into the IN list, e.g. [3, 7] gives "in (3,7)", not bound as arguments.
        val selection = "SELECT DISTINCT dvir.* " +
                "FROM Dvir dvir INNER JOIN DvirToDvirForm dvirToDvirForm " +
                "ON dvirToDvirForm.dvirId == dvir._id " +
                "INNER JOIN DvirForm dvirForm ON dvirForm._id == dvirToDvirForm.dvirFormId WHERE " +
                "dvir.restState !=? AND " +
                "dvir.startTime >=? AND " +
                "dvir.startTime <? AND " +
                "dvir.userServerId ==? AND " +
                "dvirForm.equipmentId in (${TextUtils.join(",", assetIds)})"

        // Order must match the placeholders: restState, start, end, then userServerId.
        val selectionArgs: Array<String> = arrayOf(
            RestState.DELETING.name,
            start.millis.toString(),
            end.millis.toString(),
            userServerId.toString()
        )

        return getListCloseCursor(
            contentResolver.query(
                VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "startTime DESC"
            )
        )
    }

    /**
     * Returns the user's CERTIFIED, non-deleting DVIRs with start times in [start, end), oldest
     * first.
     */
    fun getAllCertifiedDvir(
        userServerId: Long,
        start: RDateTime,
        end: RDateTime
    ): List<Dvir> {
        // Order follows the selection placeholders: userServerId, restState, start, end, status.
        val selectionArgs = arrayOf(
            userServerId.toString(),
            RestState.DELETING.name,
            start.millis.toString(),
            end.millis.toString(),
            DvirStatus.CERTIFIED.name
        )
        return getListCloseCursor(
            contentResolver.query(
                VtContract.DbDvir.DVIR_CONTENT_URI,
                null,
                "userServerId =? AND restState !=? AND startTime >=? AND startTime <? AND status=?",
                selectionArgs,
                "startTime ASC"
            )
        )
    }

    /**
     * The default-language file and the Canadian French file are both removed; without an account
     * for the user nothing is deleted, and the results of `delete()` are ignored.
     */
    private fun deleteAssociatedPdfFile(dvir: Dvir) {
        accountGeneral.getAccountByUserServerId(dvir.userServerId)?.let {
            val file = VtFileUtils.getDvirFile(context, dvir, it.name)
            val fileFr = VtFileUtils.getDvirFile(context, dvir, it.name, VtLanguage.CANADA_FRENCH)

            if (fileFr.exists()) {
                fileFr.delete()
            }

            if (file.exists()) {
                file.delete()
            }
        }
    }

}
