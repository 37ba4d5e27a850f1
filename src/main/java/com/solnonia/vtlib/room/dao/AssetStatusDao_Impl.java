/*
 * Carries out the AssetStatus DAO on Room. Each write runs a prepared statement inside its own
 * transaction, and each read turns cursor rows into AssetStatus objects or plain values. The
 * constructor builds one adapter per kind of write, all binding the columns in the same order
 * through one Converters instance. The suspend methods hand a Callable to CoroutinesRoom, which
 * runs it on Room's executors and resumes the caller with the result. A write that throws never
 * reaches setTransactionSuccessful, so endTransaction rolls it back.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetStatusDao_Impl extends AssetStatusDao {
  // Kept as a RoomDatabase for the transaction calls and queries below; the same object goes to
  // the superclass as an AppDatabase.
  private final RoomDatabase __db;

  // Plain insert: a clash on a key or constraint makes the statement fail and throw.
  private final EntityInsertionAdapter<AssetStatus> __insertionAdapterOfAssetStatus;

  // Used only by insertWithReplaceOnConflict.
  private final EntityInsertionAdapter<AssetStatus> __insertionAdapterOfAssetStatus_1;

  private final EntityDeletionOrUpdateAdapter<AssetStatus> __deletionAdapterOfAssetStatus;

  private final EntityDeletionOrUpdateAdapter<AssetStatus> __updateAdapterOfAssetStatus;

  // One instance shared by all adapters and by the cursor reader, so writes and reads map values
  // the same way.
  private final Converters __converters = new Converters();

  // Passes the database up to the model-DAO base and builds the four write adapters once, so every
  // later call reuses them.
  public AssetStatusDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    this.__insertionAdapterOfAssetStatus = new EntityInsertionAdapter<AssetStatus>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 11 below. nullif sends an id of 0 as NULL,
        // so an unsaved model is not stored under key 0; any other id is written as given.
        return "INSERT OR ABORT INTO `AssetStatus` (`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetStatus value) {
        // Nullable values go through the converter first and are bound as NULL when it gives null,
        // since bindLong takes only a primitive.
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp_1);
        }
        // Primitive fields are bound directly and have no null case.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final Long _tmp_4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        // Bound as is; the statement itself turns 0 into NULL.
        stmt.bindLong(8, value.getId());
        // getSid is a boxed Long, so its null is kept as NULL rather than becoming 0.
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp_10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_10);
        }
        // restState is stored as its constant name, the same text that
        // AbstractModelDao.updateRestState binds.
        final String _tmp_11 = __converters.restStateToString(value.getRestState());
        if (_tmp_11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_11);
        }
      }
    };
    this.__insertionAdapterOfAssetStatus_1 = new EntityInsertionAdapter<AssetStatus>(database) {
      @Override
      public String createQuery() {
        // Same columns and order as the plain insert, so the same bindings apply. OR REPLACE means
        // a clash removes the old row before this one goes in, rather than failing.
        return "INSERT OR REPLACE INTO `AssetStatus` (`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetStatus value) {
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp_1);
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final Long _tmp_4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        stmt.bindLong(8, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp_10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_10);
        }
        final String _tmp_11 = __converters.restStateToString(value.getRestState());
        if (_tmp_11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_11);
        }
      }
    };
    // Deletes match on _id alone, so only the model's id needs to be right.
    this.__deletionAdapterOfAssetStatus = new EntityDeletionOrUpdateAdapter<AssetStatus>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AssetStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetStatus value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAssetStatus = new EntityDeletionOrUpdateAdapter<AssetStatus>(database) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose _id equals the model's id, _id included. The id
        // is bound twice, as index 8 and index 12. A model whose row is gone changes nothing and
        // counts 0.
        return "UPDATE OR ABORT `AssetStatus` SET `eventTime` = ?,`latitude` = ?,`longitude` = ?,`totalEngineHours` = ?,`totalOdometerKm` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetStatus value) {
        final Long _tmp_1 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_1 == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp_1);
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        final Long _tmp_4 = __converters.durationToString(value.getTotalEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_4);
        }
        stmt.bindDouble(5, value.getTotalOdometerKm());
        stmt.bindLong(6, value.getUserServerId());
        stmt.bindLong(7, value.getVehicleAssetId());
        stmt.bindLong(8, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSid());
        }
        final Long _tmp_10 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_10);
        }
        final String _tmp_11 = __converters.restStateToString(value.getRestState());
        if (_tmp_11 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_11);
        }
        // The WHERE placeholder takes the model's own id, so the row found is the row rewritten.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public Object _insert(final AssetStatus obj, final Continuation<? super Long> $completion) {
    // Passing true makes Room run the Callable in its transaction context. The explicit begin,
    // success and end calls below make the write commit only when insertAndReturnId returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // endTransaction sits in finally so the transaction is always closed, even when the insert
        // throws and the exception goes on to the caller.
        __db.beginTransaction();
        try {
          // Returns the new row id, which AbstractModelDao.insert copies onto the model.
          final Long _result = __insertionAdapterOfAssetStatus.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object _insert(final List<? extends AssetStatus> obj, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids come back in list order. All the inserts share one transaction, so a failure on
          // any element undoes the earlier ones.
          final List<Long> _result = __insertionAdapterOfAssetStatus.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final AssetStatus obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of deleted rows, which is 0 when no row has the id.
          final Integer _result = __deletionAdapterOfAssetStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends AssetStatus> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Sums the rows deleted for each element of the list.
          final Integer _result = __deletionAdapterOfAssetStatus.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final AssetStatus obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rows changed. AbstractModelDao.update and DriverDailyDocumentDao read 0 as
          // meaning the row is missing.
          final Integer _result = __updateAdapterOfAssetStatus.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends AssetStatus> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Total rows changed across the list, all in one transaction.
          final Integer _result = __updateAdapterOfAssetStatus.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertWithReplaceOnConflict(final AssetStatus assetStatus,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the id of the row now holding this status, after any clashing row has been
          // removed.
          final Long _result = __insertionAdapterOfAssetStatus_1.insertAndReturnId(assetStatus);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<? extends AssetStatus>> $completion) {
    // The signal lets a cancelled coroutine stop a query that is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means reads run without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends AssetStatus>>() {
      @Override
      public List<? extends AssetStatus> call() throws Exception {
        // The caller builds the query, so any subset of columns may come back; the row reader
        // below copes with missing ones.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Sized from the row count up front. No rows gives an empty list, never null.
          final List<AssetStatus> _result = new ArrayList<AssetStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_AssetStatus(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery query, final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Only the first column of the first row is read, and null is returned for no rows or a
          // NULL value. Example: a MAX over an empty table yields one NULL row, so the result is
          // null.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            return _cursor.getLong(0);
          }
          return null;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Columns are found by name, so the query must select serverId and _id under those
          // names. A column that is missing reads as 0 in every pair.
          final int _cursorIndexOfSid = _cursor.getColumnIndex("serverId");
          final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpServerId = _cursorIndexOfSid == -1 ? 0 : _cursor.getLong(_cursorIndexOfSid);
            final long _tmpLocalId = _cursorIndexOfId == -1 ? 0 : _cursor.getLong(_cursorIndexOfId);
            _result.add(new ServerIdToLocalId(_tmpServerId, _tmpLocalId));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Reads the first column only; a NULL serverId stays null in the list instead of
            // becoming 0.
            _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Empty because Converters is created here with new, rather than being supplied to the database
  // builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private AssetStatus __entityCursorConverter_AssetStatus(Cursor cursor) {
    // Indexes are looked up by name for each row, and -1 marks a column that the query did not
    // select.
    final int _cursorIndexOfEventTime = cursor.getColumnIndex("eventTime");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfTotalEngineHours = cursor.getColumnIndex("totalEngineHours");
    final int _cursorIndexOfTotalOdometerKm = cursor.getColumnIndex("totalOdometerKm");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfVehicleAssetId = cursor.getColumnIndex("vehicleAssetId");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    // Timestamps and durations go through the converters; a NULL value or a missing column gives
    // null.
    final RDateTime _tmpEventTime = __converters.dateTimeFromTimestamp(_cursorIndexOfEventTime == -1 || cursor.isNull(_cursorIndexOfEventTime) ? null : cursor.getLong(_cursorIndexOfEventTime));
    // A missing primitive column falls back to 0 or 0.0. A missing nullable column is read as null
    // but is not set below.
    final double _tmpLatitude = _cursorIndexOfLatitude == -1 ? 0.0 : cursor.getDouble(_cursorIndexOfLatitude);
    final double _tmpLongitude = _cursorIndexOfLongitude == -1 ? 0.0 : cursor.getDouble(_cursorIndexOfLongitude);
    final RDuration _tmpTotalEngineHours = __converters.durationFromString(_cursorIndexOfTotalEngineHours == -1 || cursor.isNull(_cursorIndexOfTotalEngineHours) ? null : cursor.getLong(_cursorIndexOfTotalEngineHours));
    final double _tmpTotalOdometerKm = _cursorIndexOfTotalOdometerKm == -1 ? 0.0 : cursor.getDouble(_cursorIndexOfTotalOdometerKm);
    final long _tmpUserServerId = _cursorIndexOfUserServerId == -1 ? 0 : cursor.getLong(_cursorIndexOfUserServerId);
    final long _tmpVehicleAssetId = _cursorIndexOfVehicleAssetId == -1 ? 0 : cursor.getLong(_cursorIndexOfVehicleAssetId);
    final long _tmpId = _cursorIndexOfId == -1 ? 0 : cursor.getLong(_cursorIndexOfId);
    final Long _tmpSid = _cursorIndexOfSid == -1 || cursor.isNull(_cursorIndexOfSid) ? null : cursor.getLong(_cursorIndexOfSid);
    final RDateTime _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_cursorIndexOfLastChangedDate == -1 || cursor.isNull(_cursorIndexOfLastChangedDate) ? null : cursor.getLong(_cursorIndexOfLastChangedDate));
    final RestState _tmpRestState = __converters.restStateFromString(_cursorIndexOfRestState == -1 || cursor.isNull(_cursorIndexOfRestState) ? null : cursor.getString(_cursorIndexOfRestState));
    // Built with the no-argument constructor and then filled by setters, so skipped fields keep
    // the constructor's values. Example: for SELECT _id, serverId, the entity gets real ids, a
    // latitude of 0.0 and its default eventTime.
    final AssetStatus _entity = new AssetStatus();
    if (_cursorIndexOfEventTime != -1) {
      _entity.setEventTime(_tmpEventTime);
    }
    _entity.setLatitude(_tmpLatitude);
    _entity.setLongitude(_tmpLongitude);
    if (_cursorIndexOfTotalEngineHours != -1) {
      _entity.setTotalEngineHours(_tmpTotalEngineHours);
    }
    _entity.setTotalOdometerKm(_tmpTotalOdometerKm);
    _entity.setUserServerId(_tmpUserServerId);
    _entity.setVehicleAssetId(_tmpVehicleAssetId);
    _entity.setId(_tmpId);
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(_tmpSid);
    }
    if (_cursorIndexOfLastChangedDate != -1) {
      _entity.setLastChangedDate(_tmpLastChangedDate);
    }
    if (_cursorIndexOfRestState != -1) {
      _entity.setRestState(_tmpRestState);
    }
    return _entity;
  }
}
