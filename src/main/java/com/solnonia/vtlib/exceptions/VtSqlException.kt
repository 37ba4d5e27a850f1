package com.solnonia.vtlib.exceptions

import android.content.ContentValues

/**
 * A database write failed; cause is the SQLite exception (a SQLiteConstraintException for a
 * duplicate row), and the message names the values and selection that were written.
 */
class VtSqlException(
    message: String,
    cause: Throwable?,
    val values: ContentValues?,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null
) : SolnoNiaException(
    ErrorCode.SqlError,
    "$message, values: $values, selection: $selection, args: ${selectionArgs?.joinToString()}",
    cause
)
