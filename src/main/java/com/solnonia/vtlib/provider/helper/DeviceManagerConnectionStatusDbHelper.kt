/*
 * Reads and writes rows of the device manager connection status table through the content
 * resolver, where a row whose endTimestamp is null is the open, current status. cursorToModel and
 * modelToValues map between cursor columns and DeviceManagerConnectionStatus for the
 * AbstractDbHelper base. insertCurrentConnectionStatus uses that base's insert and update
 * operation builders to close the open row and insert the new one in a single batch.
 * endActiveConnectionStatus closes every open row without opening another.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils

class DeviceManagerConnectionStatusDbHelper(context: Context) :
    AbstractDbHelper<DeviceManagerConnectionStatus>(
        context,
        VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
        VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS
    ) {

    /**
     * Finds the open row across all assets, because assetId is not part of the selection; the
     * result goes through getOneCloseCursor.
     */
    private val currentStatus: DeviceManagerConnectionStatus?
        get() {
            val c = contentResolver.query(
                VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                null,
                "endTimestamp IS NULL",
                null,
                null
            )

            return getOneCloseCursor(c)
        }

    override fun cursorToModel(cursor: Cursor): DeviceManagerConnectionStatus {
        val result = DeviceManagerConnectionStatus()
        setupModel(cursor, result)

        with(result) {
            beginTimestamp = getRDateTimeOrNull(cursor, "beginTimestamp")
            endTimestamp = getRDateTimeOrNull(cursor, "endTimestamp")
            assetId = getLongOrNull(cursor, "assetId")

            val columnIndex = cursor.getColumnIndex("connectionStatus")
            // A null column, or a getEnum result of null, falls back to DISCONNECTED, so the model
            // never carries a null status read from the database.
            connectionStatus =
                (if (!cursor.isNull(columnIndex)) EnumUtils.getEnum(ConnectionStatus::class.java, cursor.getString(columnIndex), null) else null)
                    ?: ConnectionStatus.DISCONNECTED

            userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        }

        return result
    }

    override fun modelToValues(model: DeviceManagerConnectionStatus): ContentValues {
        val result = model.setupValues()

        with(result) {
            putNull("beginTimestamp", model.beginTimestamp)
            putNull("endTimestamp", model.endTimestamp)
            putNull("assetId", model.assetId)
            put("beginTimestamp", model.beginTimestamp?.millis)
            put("connectionStatus", model.connectionStatus?.name)
            put("userServerId", model.userServerId)
        }

        return result
    }

    /**
     * Unlike currentStatus, this limits the open-row query to one asset, binding assetId as a
     * string argument.
     */
    fun getCurrentStatusByAsset(assetId: Long): DeviceManagerConnectionStatus? {
        val selectionArgs = arrayOf(assetId.toString())
        val c = contentResolver.query(
            VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            null,
            "assetId ==?AND endTimestamp IS NULL",
            selectionArgs,
            null
        )
        return getOneCloseCursor(c)
    }

    fun insertCurrentConnectionStatus(
        connectionStatus: ConnectionStatus,
        userServerId: Long,
        assetId: Long?
    ) {
        // Read before any changes, so the row closed below is the one that was open before this
        // call.
        val currentStatus = currentStatus
        val ops = arrayListOf<ContentProviderOperationWithModel>()

        // One timestamp serves as both the old row's endTimestamp and the new row's
        // beginTimestamp, so the two periods meet with no gap or overlap.
        val now = RDateTime.now()
        currentStatus?.apply {
            endTimestamp = now
            addUpdateOperations(ops, this)
        }

        val deviceManagerConnectionStatus = DeviceManagerConnectionStatus().apply {
            this.connectionStatus = connectionStatus
            beginTimestamp = now
            this.userServerId = userServerId
            this.assetId = assetId
        }

        addInsertOperations(ops, deviceManagerConnectionStatus)

        // The close and the insert go through one applyBatch call; if no row was open, ops holds
        // only the insert.
        AppUtils.applyBatch(contentResolver, ops)
    }


    /**
     * Closes every row whose endTimestamp is null, for all assets, and returns the number of rows
     * the provider reports as updated, so zero means nothing was open.
     */
    fun endActiveConnectionStatus(): Int {
        val values = ContentValues().apply {
            put("endTimestamp", RDateTime.now().millis)
        }

        return contentResolver.update(
            VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            values,
            "endTimestamp is null",
            null
        )
    }
}
