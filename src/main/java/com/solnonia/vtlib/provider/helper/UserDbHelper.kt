/*
 * Maps User models to and from the user provider table and adds lookups by server id and by full
 * name. getAll and getUserByFullName skip rows whose restState is DELETING;
 * getEnabledFeaturesByUserServerId filters on serverId alone. enabledFeatures is stored as a
 * comma-joined string and read back through getSet. Permissions go through User.permissions2string
 * on write and User.string2permissions on read.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.VtContract.DbUser
import com.solnonia.vtlib.provider.VtContract.DbUser.Companion.USER_CONTENT_URI
import com.solnonia.vtlib.util.extensions.TAG

class UserDbHelper(context: Context) :
    AbstractDbHelper<User>(
        context,
        USER_CONTENT_URI,
        DbUser.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor): User {
        val model = User()

        setupModel(cursor, model)

        model.active = this.getBoolean(cursor, "active", true)
        // A null alias becomes an empty string; email, first name, last name and suffix are
        // trimmed.
        model.alias = cursor.getString(cursor.getColumnIndex("alias")) ?: ""
        model.deletedAt = this.getRDateTimeOrNull(cursor, "deletedAt")
        model.email = cursor.getString(cursor.getColumnIndex("email")).trim()
        model.enabledFeatures = getSet(cursor, "enabledFeatures", VtFeature::class.java).toMutableSet()
        model.firstName = cursor.getString(cursor.getColumnIndex("firstName")).trim()
        model.lastName = cursor.getString(cursor.getColumnIndex("lastName")).trim()
        model.homeTerminalId = cursor.getLong(cursor.getColumnIndex("homeTerminalId"))
        model.suffix = (getStringOrNull(cursor, "suffix") ?: "").trim()

        val permStr = cursor.getString(cursor.getColumnIndex("permissions"))
        // If the permissions string fails to parse, a warning is logged and the user is still
        // returned, without those permissions.
        try {
            model.addAllPermission(User.string2permissions(permStr))
        } catch (ex: Exception) {
            Log.w(model.TAG, "Error parsing permissions", ex)
        }

        return model
    }

    override fun modelToValues(model: User): ContentValues {
        val values = setupValues(model)

        values.put("active", if (model.active) 1 else 0)
        values.put("alias", model.alias)
        putNull(values, "deletedAt", model.deletedAt)
        values.put("email", model.email)
        // For example, features A and B are stored as "A,B", and an empty set becomes an empty
        // string.
        values.put("enabledFeatures", model.enabledFeatures.joinToString(","))
        values.put("firstName", model.firstName)
        values.put("homeTerminalId", model.homeTerminalId)
        values.put("lastName", model.lastName)
        putNull(values, "suffix", model.suffix)
        values.put("permissions", model.permissions2string())

        return values
    }

    override fun getAll(serverId: Long): List<User> {
        val cursor = contentResolver.query(
            uri,
            null,
            "serverId=? and restState!=?",
            arrayOf(serverId.toString(), RestState.DELETING.name),
            null
        )

        return getListCloseCursor(cursor)
    }

    /**
     * Ignores the page size and calls back exactly once, with a set holding only the given
     * serverId.
     */
    override fun getAllServerIds(serverId: Long, maxServerIdsPerPage: Int, callback: (ids: HashSet<Long>) -> Unit) {
        callback(hashSetOf(serverId))
    }

    fun getUserByFullName(fullName: String): User? {
        val cursor = contentResolver.query(
            uri,
            null,
            "restState!=? AND firstName || ' ' || lastName==? AND active==? AND deletedAt IS NULL",
            arrayOf(RestState.DELETING.name, fullName, "1"),
            null
        )

        return getOneCloseCursor(cursor)
    }

    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> {
        val cursor = contentResolver.query(
            uri,
            arrayOf("enabledFeatures"),
            "serverId=?",
            arrayOf(userServerId.toString()),
            null
        )

        var enabledFeatures = mutableSetOf<VtFeature>()
        // Only the first row is read; no matching row or a null cursor yields an empty set.
        if (cursor?.moveToFirst() == true) {
            enabledFeatures = getSet(cursor, "enabledFeatures", VtFeature::class.java).toMutableSet()
        }
        cursor?.close()

        return enabledFeatures
    }
}
