/*
 * Room DAO for UnassignedInterEvent rows that adds nothing to the base DAO. The base DAO receives
 * the entity class, content URI and columns from VtContract.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class UnassignedInterEventDao(appDatabase: AppDatabase) :
    AbstractDao<UnassignedInterEvent>(
        appDatabase, UnassignedInterEvent::class.java,
        VtContract.DbUnassignedInterEvent.UNASSIGNED_INTER_EVENT_CONTENT_URI,
        VtContract.DbUnassignedInterEvent.AVAILABLE_COLUMNS
    )
