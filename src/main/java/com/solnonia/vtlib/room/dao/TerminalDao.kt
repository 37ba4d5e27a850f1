/*
 * Room DAO for Terminal rows with no queries of its own. The base model DAO gets the table name,
 * content URI and columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class TerminalDao(appDatabase: AppDatabase) :
    AbstractModelDao<Terminal>(
        appDatabase, tableName = "Terminal", VtContract.DbTerminal.TERMINAL_CONTENT_URI,
        VtContract.DbTerminal.AVAILABLE_COLUMNS
    )
