/*
 * Maps rows of the asset table to IAsset models and back, and runs the asset queries the app uses,
 * built on a shared base helper that supplies the content URI, the columns and the cursor and
 * value helpers. Reading an asset also loads its visibility-set and form links from two join
 * tables with separate queries. Writing an asset adds join-table operations to the same operation
 * list as the asset row, either rebuilding the links after an update or back-referencing the new
 * asset id after an insert. Lookups skip deactivated, deleted and DELETING rows.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.Locale

class AssetDbHelper(context: Context) : AbstractDbHelper<IAsset>(
    context,
    VtContract.DbAsset.ASSET_CONTENT_URI,
    VtContract.DbAsset.AVAILABLE_COLUMNS
) {
    /**
     * Builds an Asset from the current cursor row, filling missing or unreadable columns with
     * fixed defaults so later code sees non-null enums.
     */
    override fun cursorToModel(cursor: Cursor): IAsset {
        val asset = Asset()
        setupModel(cursor, asset)

        // Enum columns are stored by name, as modelToValues writes them; a NULL column or a name
        // getEnum can't match falls back to Vehicle through the elvis operator.
        val assetTypeCol = cursor.getColumnIndex("assetType")
        asset.assetType = if (!cursor.isNull(assetTypeCol)) {
            EnumUtils.getEnum(AssetType::class.java, cursor.getString(assetTypeCol), null)
        } else {
            null
        } ?: AssetType.Vehicle

        asset.deactivatedAt = getRDateTimeOrNull(cursor, "deactivatedAt")
        asset.deletedAt = getRDateTimeOrNull(cursor, "deletedAt")
        asset.firmwareVersion = getStringOrNull(cursor, "firmwareVersion")

        val gpsSourceCol = cursor.getColumnIndex("gpsSource")
        asset.gpsSource = if (!cursor.isNull(gpsSourceCol)) {
            EnumUtils.getEnum(GpsSource::class.java, cursor.getString(gpsSourceCol), null)
        } else {
            null
        } ?: GpsSource.EITHER_DEVICE

        // A NULL terminal id becomes 0 rather than null.
        asset.homeTerminalId = getLongOrNull(cursor, "homeTerminalId") ?: 0
        asset.name = cursor.getString(cursor.getColumnIndex("name"))
        asset.licensePlate = getStringOrNull(cursor, "licensePlate")

        // Unlike the other enum columns, this lookup is wrapped so that an
        // IllegalArgumentException leaves the plate state null instead of failing the whole row.
        asset.licensePlateState = try {
            val plateStateCol = cursor.getColumnIndex("licensePlateState")
            if (!cursor.isNull(plateStateCol)) {
                EnumUtils.getEnum(RStateCountry::class.java, cursor.getString(plateStateCol), null)
            } else {
                null
            }
        } catch (ex: IllegalArgumentException) {
            null
        }

        asset.odometerOffsetKm = getDoubleOrNull(cursor, "odometerOffsetKm") ?: 0.0

        val regulationModeCol = cursor.getColumnIndex("regulationMode")
        asset.regulationMode = if (!cursor.isNull(regulationModeCol)) {
            EnumUtils.getEnum(RegulationMode::class.java, cursor.getString(regulationModeCol), null)
        } else {
            null
        } ?: RegulationMode.ELD

        // The third argument is the value used when the column gives none, so connection required
        // defaults to true and the two odometer and engine-hour flags default to false.
        asset.vbusConnectionRequired = getBoolean(cursor, "vbusConnectionRequired", true)
        asset.useManualEngineHours = getBoolean(cursor, "useManualEngineHours", false)
        asset.useGpsOdometer = getBoolean(cursor, "useGpsOdometer", false)
        asset.vin = cursor.getString(cursor.getColumnIndex("vin"))
        // These link-table lookups key on asset.id, which is first read when setupModel runs
        // above. Each one is its own query, so reading N assets runs 2N extra queries.
        asset.visibilitySetIds = getVisibilitySetIds(asset.id)
        asset.eldConnectionType = cursor.getString(cursor.getColumnIndex("eldConnectionType"))

        val eldDeviceCol = cursor.getColumnIndex("eldDevice")
        asset.eldDevice = if (!cursor.isNull(eldDeviceCol)) {
            EnumUtils.getEnum(VbusDevice::class.java, cursor.getString(eldDeviceCol), null)
        } else {
            null
        } ?: VbusDevice.NONE

        asset.eldDeviceDescription = cursor.getString(cursor.getColumnIndex("eldDeviceDescription"))
        asset.eldDeviceManufacturer = cursor.getString(cursor.getColumnIndex("eldDeviceManufacturer"))
        asset.eldDeviceName = cursor.getString(cursor.getColumnIndex("eldDeviceName"))
        asset.eldEsn = cursor.getLong(cursor.getColumnIndex("eldEsn"))
        asset.eldMacAddress = cursor.getString(cursor.getColumnIndex("eldMacAddress"))
        asset.eldPassword = cursor.getString(cursor.getColumnIndex("eldPassword"))
        asset.eldPin = cursor.getString(cursor.getColumnIndex("eldPin"))
        asset.eldWifiApPassword = cursor.getString(cursor.getColumnIndex("eldWifiApPassword"))
        asset.eldWifiApSsid = cursor.getString(cursor.getColumnIndex("eldWifiApSsid"))
        asset.eldWifiSsid = cursor.getString(cursor.getColumnIndex("eldWifiSsid"))
        asset.formIds.addAll(getFormIds(asset.id))

        return asset
    }

    /**
     * Writes every mapped column, with enums stored by name, using the same column names that
     * cursorToModel reads back.
     */
    override fun modelToValues(asset: IAsset): ContentValues {
        return setupValues(asset).apply {
            putNull(this, "assetType", asset.assetType.name)
            putNull(this, "deactivatedAt", asset.deactivatedAt)
            putNull(this, "deletedAt", asset.deletedAt)
            putNull(this, "eldConnectionType", asset.eldConnectionType)
            putNull(this, "eldDevice", asset.eldDevice.name)
            putNull(this, "eldDeviceDescription", asset.eldDeviceDescription)
            putNull(this, "eldEsn", asset.eldEsn)
            putNull(this, "eldDeviceManufacturer", asset.eldDeviceManufacturer)
            putNull(this, "eldDeviceName", asset.eldDeviceName)
            putNull(this, "eldMacAddress", asset.eldMacAddress)
            putNull(this, "eldPassword", asset.eldPassword)
            putNull(this, "eldPin", asset.eldPin)
            putNull(this, "eldWifiApSsid", asset.eldWifiApSsid)
            putNull(this, "eldWifiApPassword", asset.eldWifiApPassword)
            putNull(this, "eldWifiSsid", asset.eldWifiSsid)
            putNull(this, "firmwareVersion", asset.firmwareVersion)
            putNull(this, "gpsSource", asset.gpsSource.name)
            putNull(this, "homeTerminalId", asset.homeTerminalId)
            putNull(this, "licensePlate", asset.licensePlate)
            putNull(this, "licensePlateState", asset.licensePlateState)
            putNull(this, "name", asset.name)
            putNull(this, "odometerOffsetKm", asset.odometerOffsetKm)
            putNull(this, "regulationMode", asset.regulationMode.name)
            putNull(this, "vbusConnectionRequired", asset.vbusConnectionRequired)
            putNull(this, "useGpsOdometer", asset.useGpsOdometer)
            putNull(this, "useManualEngineHours", asset.useManualEngineHours)
            putNull(this, "vin", asset.vin)
        }
    }

    /**
     * After the base update operation, the join rows are replaced, not merged. Each table gets a
     * delete of all rows for this asset, then one insert per id in the model. The delete must come
     * before the inserts, or it would remove the rows just added. For example, visibilitySetIds
     * [3, 7] gives one delete and two inserts, and an empty list leaves only the delete, so the
     * asset ends up with no links.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IAsset,
        first: Boolean,
        second: Boolean
    ) {
        super.addUpdateOperations(operations, model, first, second)

        val deleteVisibilitySetsOp = ContentProviderOperation.newDelete(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
            .withSelection("assetId=?", arrayOf(model.id.toString()))
            .build()
        // The join-table operations carry no model, so only the asset operation is paired with a
        // model in the list.
        operations.add(ContentProviderOperationWithModel(null, deleteVisibilitySetsOp))

        model.visibilitySetIds.forEach { visibilitySetId ->
            val insertVisibilitySetsOp = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                .withValue("assetId", model.id)
                .withValue("visibilitySetId", visibilitySetId)
                .build()
            operations.add(ContentProviderOperationWithModel(null, insertVisibilitySetsOp))
        }

        val deleteEquipmentFormsOp = ContentProviderOperation.newDelete(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
            .withSelection("assetId=?", arrayOf(model.id.toString()))
            .build()
        operations.add(ContentProviderOperationWithModel(null, deleteEquipmentFormsOp))

        model.formIds.forEach { formId ->
            val insertEquipmentFormsOp = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                .withValue("assetId", model.id)
                .withValue("formId", formId)
                .build()
            operations.add(ContentProviderOperationWithModel(null, insertEquipmentFormsOp))
        }
    }

    /**
     * The new asset has no id yet, so each join row takes its assetId by back-reference to the
     * asset insert that the base call just appended. This relies on the list being applied as a
     * batch in list order.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IAsset) {
        super.addInsertOperations(operations, model)

        // Index of the asset insert, referenced by the join rows below
        val assetIdRef = operations.size - 1
        model.visibilitySetIds.forEach { visibilityId ->
            val insertVisibilitySetsOp = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                .withValueBackReference("assetId", assetIdRef)
                .withValue("visibilitySetId", visibilityId)
                .build()
            operations.add(ContentProviderOperationWithModel(null, insertVisibilitySetsOp))
        }

        model.formIds.forEach { formId ->
            val insertEquipmentFormsOp = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                .withValueBackReference("assetId", assetIdRef)
                .withValue("formId", formId)
                .build()
            operations.add(ContentProviderOperationWithModel(null, insertEquipmentFormsOp))
        }
    }

    /**
     * The MAC address is upper-cased with the default locale before being bound, so the lookup
     * only matches stored addresses kept in upper case.
     */
    fun getAssetByVbusMacAddress(macAddress: String): IAsset? {
        val locale = Locale.getDefault()
        val cursor = contentResolver.query(
            uri,
            null,
            "eldMacAddress=? AND deactivatedAt is null AND deletedAt is null AND restState!=?",
            arrayOf(macAddress.uppercase(locale), RestState.DELETING.name),
            null
        )
        return getOneCloseCursor(cursor)
    }

    /**
     * Returns one page of lightweight name, id and type wrappers for Vehicle and Trailer assets in
     * any of the given visibility sets.
     */
    fun getBatchWrapperWithVisibilitySets(
        nextSize: Int,
        fromPosition: Int,
        visibilitySetIds: LongArray
    ): List<EquipmentUtil.AssetDisplayWrapper> {
        val args = visibilitySetIds.toList()
        // Paging rides on the sort-order argument. With nextSize 20 and fromPosition 40, rows 41
        // to 60 in case-insensitive name order are returned.
        val nameSort = "name COLLATE NOCASE ASC LIMIT $nextSize OFFSET $fromPosition"
        // The visibility-set ids are joined into the IN list as literal text, while the three ?
        // placeholders are bound in order to Vehicle, Trailer and DELETING. DISTINCT keeps an
        // asset that belongs to several of the listed sets to a single row. For example, an asset
        // in sets 1 and 2 queried with [1, 2] appears once.
        val queryString = "SELECT DISTINCT a._id, name, assetType FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",",args)}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"
        val vehicleAndTrailer = arrayOf(AssetType.Vehicle.name, AssetType.Trailer.name, RestState.DELETING.name)

        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null, queryString, vehicleAndTrailer, nameSort)
        return getAssetDisplayWrapperListCloseCursor(cursor)
    }

    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> {
        // The ids go into the IN list as literal text, and the conditions are joined with " and ".
        // For example, [5, 9] gives "_id in (5,9) and deactivatedAt IS NULL and deletedAt IS NULL
        // and restState !=?", with DELETING bound to the single placeholder.
        val whereClause = arrayOf("_id in (${TextUtils.join(",", assetIds)})",
            "deactivatedAt IS NULL",
            "deletedAt IS NULL", "restState !=?")
        val cursor = contentResolver.query(uri, null, TextUtils.join(" and ", whereClause), arrayOf(RestState.DELETING.name), null)
        return getListCloseCursor(cursor)
    }

    /**
     * Same filter as getEquipmentByAssetIds, but it matches on serverId instead of the local _id.
     */
    fun getEquipmentByAssetServerIds(assetServerIds: List<Long>): List<IAsset> {
        val whereClause = arrayOf("serverId in (${TextUtils.join(",", assetServerIds)})",
            "deactivatedAt IS NULL",
            "deletedAt IS NULL", "restState !=?")
        val cursor = contentResolver.query(uri, null, TextUtils.join(" and ", whereClause), arrayOf(RestState.DELETING.name), null)
        return getListCloseCursor(cursor)
    }

    /**
     * Counts the same rows that getEquipmentsWithVisibilitySet returns, without reading them. It
     * returns 0 when the query yields no cursor or no row.
     */
    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int {
        val args = visibilitySetIds.toList()
        val queryString = "SELECT count(DISTINCT a._id) as count FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",",args)}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"
        val vehicleAndTrailer = arrayOf(AssetType.Vehicle.name, AssetType.Trailer.name, RestState.DELETING.name)
        var count = 0
        val vec = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null, queryString, vehicleAndTrailer, null)
        if (vec != null && vec.moveToFirst()) {
            count = vec.getInt(0)
            vec.close()
        }
        return count
    }

    /**
     * Returns full asset rows (a.*) for Vehicle and Trailer assets in any of the given sets,
     * sorted by name without regard to case. The three bound arguments fill the placeholders in
     * the same order as the paged variant.
     */
    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> {
        val args = visibilitySetIds.toList()
        val arrayList = ArrayList<String>()
        val queryString = "SELECT DISTINCT a.* FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",",args)}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"
        arrayList.add(AssetType.Vehicle.name)
        arrayList.add(AssetType.Trailer.name)
        arrayList.add(RestState.DELETING.name)
        val nameSort = "name COLLATE NOCASE ASC"

        val equipments = contentResolver.query(
            VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI,
            null, queryString,
            arrayList.toTypedArray(),
            nameSort
        )
        return getListCloseCursor(equipments)
    }

    /**
     * COLLATE NOCASE applies to the name comparison, so "Truck 1" and "truck 1" match each other.
     * The bound arguments follow placeholder order, restState first and then name.
     */
    fun getEquipmentByName(assetName: String): IAsset? {
        val whereClause = "restState!=? AND deactivatedAt is null AND deletedAt is null AND name =? COLLATE NOCASE"
        val equipment = contentResolver.query(uri,null, whereClause, arrayOf(RestState.DELETING.name,assetName), null)
        return getOneCloseCursor(equipment)
    }

    /**
     * Returns the form ids linked to the asset in ascending order. A null or empty cursor yields
     * an empty list.
     */
    private fun getFormIds(assetId: Long): List<Long> {
        val cursor = contentResolver.query(
            VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI,
            arrayOf("formId"),
            "assetId=?",
            arrayOf(assetId.toString()),
            "formId ASC"
        )
        val formIds = mutableListOf<Long>()
        cursor?.let {
            it.moveToFirst()
            while (!it.isAfterLast) {
                formIds.add(it.getLong(0))
                it.moveToNext()
            }
            it.close()
        }
        return formIds
    }

    /**
     * Sizes the array from the cursor's row count and fills it in the order the cursor gives, with
     * no sort. A null cursor yields an empty array.
     */
    private fun getVisibilitySetIds(assetId: Long): LongArray {
        val cursor = contentResolver.query(
            VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI,
            arrayOf("visibilitySetId"),
            "assetId=?",
            arrayOf(assetId.toString()),
            null
        )

        var visibilitySetIds = longArrayOf()
        cursor?.let {
            visibilitySetIds = LongArray(it.count)
            it.moveToFirst()
            var i = 0
            while (!it.isAfterLast) {
                visibilitySetIds[i++] = it.getInt(0).toLong()
                it.moveToNext()
            }
            it.close()
        }
        return visibilitySetIds
    }

    /**
     * use closes the cursor even if reading a row throws. The name, _id and assetType columns must
     * be present in the query's select list, as they are in getBatchWrapperWithVisibilitySets.
     */
    private fun getAssetDisplayWrapperListCloseCursor(cursor: Cursor?): ArrayList<EquipmentUtil.AssetDisplayWrapper> {
        val wrapperList = arrayListOf<EquipmentUtil.AssetDisplayWrapper>()
        cursor?.use {
            it.moveToFirst()
            while (!it.isAfterLast) {
                val assetName = it.getString(cursor.getColumnIndex("name"))
                val assetId = it.getLong(cursor.getColumnIndex("_id"))
                val assetTypeCol = cursor.getColumnIndex("assetType")

                // Same NULL or unmatched fallback to Vehicle as in cursorToModel.
                val assetType = if (!it.isNull(assetTypeCol)) {
                    EnumUtils.getEnum(AssetType::class.java, it.getString(assetTypeCol), null)
                } else {
                    null
                } ?: AssetType.Vehicle

                wrapperList.add(EquipmentUtil.AssetDisplayWrapper(assetName, assetId, assetType))
                it.moveToNext()
            }
        }

        return wrapperList
    }
}
