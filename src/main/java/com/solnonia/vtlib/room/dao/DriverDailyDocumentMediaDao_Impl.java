/*
 * Stores DriverDailyDocumentMedia rows in SQLite through Room and reads them back for the DAO base
 * class. Three statement adapters, built once in the constructor, turn an entity into bound
 * parameters: one inserts, one deletes by _id and one updates by _id. Every write method runs one
 * adapter inside its own transaction on Room's coroutine executor. Reads take a query built by the
 * caller and run outside any transaction. They map the cursor either to whole entities, through
 * the private cursor converter, or to single longs and server-id/local-id pairs. The Converters
 * instance is shared by binding and reading, so timestamps and rest states are written and parsed
 * the same way.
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
import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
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
public final class DriverDailyDocumentMediaDao_Impl extends DriverDailyDocumentMediaDao {
  // The database every adapter and query runs against; write methods begin and end their
  // transactions on it.
  private final RoomDatabase __db;

  // Reused for every insert; its bind calls must fill positions 1 to 6 in the exact order of the
  // column list in createQuery.
  private final EntityInsertionAdapter<DriverDailyDocumentMedia> __insertionAdapterOfDriverDailyDocumentMedia;

  // Deletes by _id only, so any other field of the entity passed in has no effect on which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> __deletionAdapterOfDriverDailyDocumentMedia;

  // Rewrites every column of the row whose _id equals the entity's id, _id included.
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia> __updateAdapterOfDriverDailyDocumentMedia;

  // Converts RDateTime to and from a Long timestamp and RestState to and from a String; used for
  // both binding and reading so each pair of directions stays matched.
  private final Converters __converters = new Converters();

  // Builds all three adapters up front against the same database that is passed to the base class.
  public DriverDailyDocumentMediaDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    this.__insertionAdapterOfDriverDailyDocumentMedia = new EntityInsertionAdapter<DriverDailyDocumentMedia>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity whose id is still 0 is inserted without
        // a key and the database assigns one, which insertAndReturnId returns. OR ABORT makes a
        // constraint conflict throw.
        return "INSERT OR ABORT INTO `DriverDailyDocumentMedia` (`absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        // Nullable fields bind SQL NULL when absent; primitive fields such as modelReferenceId and
        // id are always bound.
        if (value.getAbsolutePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbsolutePath());
        }
        stmt.bindLong(2, value.getModelReferenceId());
        stmt.bindLong(3, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSid());
        }
        // A null converter result is stored as NULL; otherwise the timestamp is stored as an
        // integer.
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_5);
        }
        // RestState is stored as the converter's string, and a null result is stored as NULL.
        final String _tmp_6 = __converters.restStateToString(value.getRestState());
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriverDailyDocumentMedia` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverDailyDocumentMedia = new EntityDeletionOrUpdateAdapter<DriverDailyDocumentMedia>(database) {
      @Override
      public String createQuery() {
        // Positions 1 to 6 mirror the insert binding and position 7 is the WHERE key. A row whose
        // _id matches nothing is left untouched and counts as 0 in the returned total.
        return "UPDATE OR ABORT `DriverDailyDocumentMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverDailyDocumentMedia value) {
        if (value.getAbsolutePath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAbsolutePath());
        }
        stmt.bindLong(2, value.getModelReferenceId());
        stmt.bindLong(3, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSid());
        }
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_5);
        }
        final String _tmp_6 = __converters.restStateToString(value.getRestState());
        if (_tmp_6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_6);
        }
        // The WHERE key is the same id written to _id above, so an update never moves a row to a
        // different _id.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  // Suspends until the insert finishes on Room's transaction executor and returns the new row's
  // id. If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
  @Override
  public Object _insert(final DriverDailyDocumentMedia obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the whole list in one transaction and returns the ids in list order; one failing row
  // aborts the call and rolls back every earlier insert in it.
  @Override
  public Object _insert(final List<? extends DriverDailyDocumentMedia> obj, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfDriverDailyDocumentMedia.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns how many rows were deleted: 1 when a row with the entity's _id existed, 0 otherwise.
  @Override
  public Object delete(final DriverDailyDocumentMedia obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __deletionAdapterOfDriverDailyDocumentMedia.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes each entity by _id within one transaction and returns the summed count. For example,
  // with ids 3, 3 and 9 and only row 3 stored, the first delete counts 1, the repeat counts 0 and
  // 9 counts 0, giving 1.
  @Override
  public Object delete(final List<? extends DriverDailyDocumentMedia> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __deletionAdapterOfDriverDailyDocumentMedia.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the number of rows matched and rewritten, 0 when no row has the entity's _id; a
  // constraint violation throws and rolls back.
  @Override
  public Object update(final DriverDailyDocumentMedia obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfDriverDailyDocumentMedia.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All updates share one transaction, so an exception in any of them rolls back the others; the
  // result is the summed row count.
  @Override
  public Object update(final List<? extends DriverDailyDocumentMedia> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfDriverDailyDocumentMedia.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }


  // Columns are matched by name, so a caller's query that omits some columns yields entities with
  // those fields at their defaults.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<? extends DriverDailyDocumentMedia>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocumentMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentMedia> call() throws Exception {
        // Passing false and null reads the cursor directly, without an in-memory copy or a
        // cancellation signal on the query.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Presized from the row count; an empty result returns an empty list, never null.
          final List<DriverDailyDocumentMedia> _result = new ArrayList<DriverDailyDocumentMedia>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_DriverDailyDocumentMedia(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns the first column of the first row, or null when the query yields no rows or that value
  // is NULL. For example, MAX(serverId) over an empty table gives one NULL row and so null.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery query, final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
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

  // Pairs each row's serverId with its _id, looked up by name; a column the query did not select
  // is read as 0 in every pair.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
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

  // Reads column 0 of each row whatever its name and keeps NULL as a null element, so the list has
  // exactly one entry per row.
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
            _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // No converter has to be supplied when the database is built; this class creates its own
  // Converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Turns the cursor's current row into one entity without moving the cursor, which getViaQuery
  // advances. The column indexes are looked up again on every call.
  private DriverDailyDocumentMedia __entityCursorConverter_DriverDailyDocumentMedia(Cursor cursor) {
    final int _cursorIndexOfAbsolutePath = cursor.getColumnIndex("absolutePath");
    final int _cursorIndexOfModelReferenceId = cursor.getColumnIndex("modelReferenceId");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    // An absent or NULL column gives null for an object field; for primitive fields an absent
    // column gives 0.
    final String _tmpAbsolutePath = _cursorIndexOfAbsolutePath == -1 || cursor.isNull(_cursorIndexOfAbsolutePath) ? null : cursor.getString(_cursorIndexOfAbsolutePath);
    final long _tmpModelReferenceId = _cursorIndexOfModelReferenceId == -1 ? 0 : cursor.getLong(_cursorIndexOfModelReferenceId);
    final long _tmpId = _cursorIndexOfId == -1 ? 0 : cursor.getLong(_cursorIndexOfId);
    final Long _tmpSid = _cursorIndexOfSid == -1 || cursor.isNull(_cursorIndexOfSid) ? null : cursor.getLong(_cursorIndexOfSid);
    // Null is handed to the converter for an absent or NULL timestamp, so the converter decides
    // what a missing date becomes.
    final RDateTime _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_cursorIndexOfLastChangedDate == -1 || cursor.isNull(_cursorIndexOfLastChangedDate) ? null : cursor.getLong(_cursorIndexOfLastChangedDate));
    final RestState _tmpRestState = __converters.restStateFromString(_cursorIndexOfRestState == -1 || cursor.isNull(_cursorIndexOfRestState) ? null : cursor.getString(_cursorIndexOfRestState));
    final DriverDailyDocumentMedia _entity = new DriverDailyDocumentMedia();
    // Setters for nullable fields run only when the column was selected, so omitted fields keep
    // what the no-arg constructor gave them. modelReferenceId and id are always set, to 0 if their
    // column is absent.
    if (_cursorIndexOfAbsolutePath != -1) {
      _entity.setAbsolutePath(_tmpAbsolutePath);
    }
    _entity.setModelReferenceId(_tmpModelReferenceId);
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
