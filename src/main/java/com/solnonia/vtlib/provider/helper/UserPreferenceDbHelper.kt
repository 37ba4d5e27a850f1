/*
 * Stores typed per-user preferences as string values, identified by key and userServerId. get
 * reads one preference, and the public set overloads convert Boolean, Int and Long to strings
 * before calling the private set. The private set skips the write when the stored type and value
 * already match. Otherwise it updates the row, inserts one when no row exists, and retries the
 * update if the insert hits a constraint violation. Each write marks the row DIRTY. getAll and
 * getPreferencesForKeys read many rows for one user.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract.DbUserPreference
import com.solnonia.vtlib.provider.VtContract.DbUserPreference.Companion.USER_PREFERENCE_CONTENT_URI
import com.solnonia.vtlib.util.extensions.TAG

class UserPreferenceDbHelper(context: Context) :
    AbstractDbHelper<IUserPreference>(
        context,
        USER_PREFERENCE_CONTENT_URI,
        DbUserPreference.AVAILABLE_COLUMNS
    ) {

    override fun cursorToModel(cursor: Cursor): IUserPreference {
        val model = UserPreference()

        setupModel(cursor, model)

        model.key = cursor.getString(cursor.getColumnIndex("key"))
        model.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        model.prefType = PrefType.valueOf(cursor.getString(cursor.getColumnIndex("prefType")))
        // A null stringVal is read as an empty string.
        model.stringVal = getStringOrNull(cursor, "stringVal") ?: ""

        return model
    }

    override fun modelToValues(model: IUserPreference): ContentValues {
        val values = setupValues(model)

        values.put("key", model.key)
        values.put("userServerId", model.userServerId)
        values.put("prefType", model.prefType.name)
        values.put("stringVal", model.stringVal)

        return values
    }

    operator fun get(userId: Long, key: String): IUserPreference? {
        val cursor = contentResolver.query(
            USER_PREFERENCE_CONTENT_URI,
            null,
            "key=? and userServerId=?",
            arrayOf(key, userId.toString()),
            null
        )

        return getOneCloseCursor(cursor)
    }

    private operator fun set(userId: Long, key: String, type: PrefType, newVal: String?): Boolean {
        val existingPreference = get(userId, key)

        // A missing preference makes this test false, so the value is always written. A matching
        // type and value returns false and writes nothing, for example setting BOOL_PREF "true"
        // over a stored BOOL_PREF "true".
        if (existingPreference?.prefType == type && existingPreference.stringVal == newVal) {
            return false
        } else {
            val values = ContentValues()
            values.put("userServerId", userId)
            values.put("key", key)
            values.put("prefType", type.name)
            values.put("stringVal", newVal)
            // Marked DIRTY whether the write ends as an update or an insert.
            values.put("restState", RestState.DIRTY.name)

            val updateCount = contentResolver.update(
                USER_PREFERENCE_CONTENT_URI,
                values,
                "key=? and userServerId=?",
                arrayOf(key, userId.toString())
            )

            // A non-zero count means a row for this key and user already existed; otherwise the
            // code falls through to the insert.
            if (updateCount != 0) return true

            try {
                // Only newly inserted rows get lastChangedDate 0; updates leave the stored date as
                // it was.
                values.put("lastChangedDate", 0L)
                contentResolver.insert(USER_PREFERENCE_CONTENT_URI, values)

                return true
            } catch (e: VtSqlException) {
                // When the insert fails on a constraint, the same update is issued again and
                // returns true only if it changed a row; any other cause is rethrown.
                if (e.cause is SQLiteConstraintException) {
                    //race condition reached, retry the update:
                    Log.e(TAG, "Race condition reached for UserPreference.", e)
                    return contentResolver.update(
                        USER_PREFERENCE_CONTENT_URI,
                        values,
                        "key=? and userServerId=?",
                        arrayOf(key, userId.toString())
                    ) > 0
                }

                throw e
            }

        }
    }

    operator fun set(userId: Long, key: String, value: String): Boolean {
        return set(userId, key, PrefType.STRING_PREF, value)
    }

    operator fun set(userId: Long, key: String, value: Boolean): Boolean {
        // Stored as "true" or "false" with BOOL_PREF.
        return set(userId, key, PrefType.BOOL_PREF, value.toString())
    }

    operator fun set(userId: Long, key: String, value: Int): Boolean {
        // For example, 42 is stored as "42" with INT_PREF, so a later Long set of 42 still writes
        // because the type differs.
        return set(userId, key, PrefType.INT_PREF, value.toString())
    }

    operator fun set(userId: Long, key: String, value: Long): Boolean {
        return set(userId, key, PrefType.LONG_PREF, value.toString())
    }

    override fun getAll(userServerId: Long): List<IUserPreference> {
        val cursor = contentResolver.query(
            USER_PREFERENCE_CONTENT_URI,
            null,
            "userServerId=?",
            arrayOf(userServerId.toString()),
            null
        )

        return getListCloseCursor(cursor)
    }

    fun getPreferencesForKeys(userServerId: Long?, keys: List<String>): List<IUserPreference> {

        // A null user or an empty key list returns an empty list without any query.
        if (userServerId == null || keys.isEmpty()) return emptyList()

        val result = mutableListOf<IUserPreference>()

        // Keys are queried in chunks of at most 495, each with one extra argument for the user id.
        // For example, 1000 keys run three queries of 495, 495 and 10 keys, and the results are
        // concatenated.
        keys.chunked(495).forEach {

            // For a chunk of three keys this builds "key in (?,?,?) AND userServerId = ?".
            val sb = StringBuilder("key in (?")
            for (i in 1 until it.size) {
                sb.append(",?")
            }
            sb.append(") AND userServerId = ?")

            //dont forget the userserverId
            val selectionArgs = arrayOfNulls<String>(it.size + 1)
            var i = 0
            for (key in it) {
                selectionArgs[i++] = key.toString()
            }
            // Here i equals the chunk size, so the user id fills the last slot.
            selectionArgs[i] = userServerId.toString()

            val cursor = contentResolver.query(
                uri,
                null,
                sb.toString(),
                selectionArgs,
                null
            )

            result.addAll(getListCloseCursor(cursor))
        }

        return result
    }

}
