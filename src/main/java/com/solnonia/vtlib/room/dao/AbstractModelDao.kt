/*
 * Adds the app's write rules on top of the raw Room writes that a model DAO supplies. insert
 * copies the new row id back into the model, update can refuse a stale copy by versionNum and
 * raise it, and restState or a whole row can be changed or removed by _id.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.room.AppDatabase

/**
 * Room DAO of a model table: the generated class gives the entity writes (_insert, update,
 * delete) and the raw queries; this class builds the app's writes on them.
 */
abstract class AbstractModelDao<T : IModel>(
    database: AppDatabase,
    tableName: String,
    uri: Uri,
    availableColumns: Set<String>
) : AbstractReadOnlyModelDao<T>(database, tableName, uri, availableColumns) {

    abstract suspend fun _insert(obj: T): Long
    abstract suspend fun _insert(obj: List<T>): List<Long>
    abstract suspend fun delete(obj: T): Int
    abstract suspend fun delete(obj: List<T>): Int
    abstract suspend fun update(obj: T): Int
    abstract suspend fun update(obj: List<T>): Int

    /**
     * Inserts the model and gives it the new row's id, which is returned.
     */
    open suspend fun insert(obj: T): Long {
        val id = _insert(obj)
        // Stored on the model so that later update, delete or updateRestState calls with the same
        // object find the row by _id.
        obj.id = id
        return id
    }

    /**
     * With checkVersionNumber the row is only written while it still has the model's versionNum
     * (else 0 is returned and nothing changes); with incrementVersionNumber the model's versionNum
     * goes up by one before it is written.
     */
    open suspend fun update(obj: T, checkVersionNumber: Boolean, incrementVersionNumber: Boolean): Int {
        // Example: a stored versionNum of 4 and a model versionNum of 4 pass the check. The model
        // then becomes 5 and the row is written with 5, so another copy still holding 4 gets 0
        // here. Tables without versionNum skip both steps.
        if (checkVersionNumber && hasVersionNumCol && getCurrentVersion(obj.id) != obj.versionNum) {
            return 0
        }
        if (incrementVersionNumber && hasVersionNumCol) {
            // The model keeps the raised number even when the write below changes no row.
            obj.versionNum = obj.versionNum + 1
        }
        return update(obj)
    }

    /**
     * Writes only the model's restState to its row.
     */
    open suspend fun updateRestState(obj: T): Int {
        val stmt = database.openHelper.writableDatabase
            .compileStatement("UPDATE $tableName SET restState = ? WHERE _id = ?")
        // Binds the enum's name, the same text restStateToString stores, and leaves every other
        // column untouched, versionNum included.
        stmt.bindString(1, obj.restState.name)
        stmt.bindLong(2, obj.id)
        return stmt.executeUpdateDelete()
    }

    open suspend fun delete(id: Long): Int =
        database.openHelper.writableDatabase.delete(tableName, "_id = ?", arrayOf(id))
}
