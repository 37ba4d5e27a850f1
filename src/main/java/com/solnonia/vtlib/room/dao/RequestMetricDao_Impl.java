/*
 * Records when a request of a given HTTP method was made for an object of a given server type. It
 * has two insert modes: one fails on a conflicting row and one replaces it. The suspending insert
 * and update run on Room's coroutine executor, while insertWithReplaceOnConflict and
 * getLastByObjectAndRequestType block the calling thread. All writes bind through bindAll and all
 * reads map through __readAll, so the column order and the enum-by-name encoding are the same
 * everywhere.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.solnonia.vtlib.api.HttpMethod;
import com.solnonia.vtlib.model.impl.RequestMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;
import com.solnonia.vtlib.sync.service.ServerObjectType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * RequestMetric rows are keyed by (userServerId, objectType, method): the object id is stored as
 * userServerId, the object type and method by name and the time requested as timestamp.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestMetricDao_Impl extends RequestMetricDao {
  private final RoomDatabase __db;

  // OR ABORT: inserting a key that already has a row throws, and the surrounding transaction rolls
  // back.
  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric;

  // OR REPLACE: a conflicting row is deleted before the new one is written, so repeated calls for
  // one key leave a single row that holds the timestamp from the most recent call.
  private final EntityInsertionAdapter<RequestMetric> __insertionAdapterOfRequestMetric_1;

  private final EntityDeletionOrUpdateAdapter<RequestMetric> __updateAdapterOfRequestMetric;

  private final Converters __converters = new Converters();

  public RequestMetricDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    this.__insertionAdapterOfRequestMetric = new EntityInsertionAdapter<RequestMetric>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestMetric value) {
        bindAll(stmt, value);
      }
    };
    this.__insertionAdapterOfRequestMetric_1 = new EntityInsertionAdapter<RequestMetric>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestMetric value) {
        bindAll(stmt, value);
      }
    };
    this.__updateAdapterOfRequestMetric = new EntityDeletionOrUpdateAdapter<RequestMetric>(database) {
      @Override
      public String createQuery() {
        // SET and WHERE take the key columns from the same object, so in effect only timestamp
        // changes on the matching row; 0 is returned when no row has that key.
        return "UPDATE OR ABORT `RequestMetric` SET `objectType` = ?,`timestamp` = ?,`userServerId` = ?,`method` = ? WHERE `userServerId` = ? AND `objectType` = ? AND `method` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestMetric value) {
        bindAll(stmt, value);
        stmt.bindLong(5, value.getObjectId());
        stmt.bindString(6, value.getServerObjectType().name());
        stmt.bindString(7, value.getRequestMethod().name());
      }
    };
  }

  // Enums are stored by name(), so renaming a constant leaves existing rows that valueOf in
  // __readAll can no longer read.
  private void bindAll(SupportSQLiteStatement stmt, RequestMetric value) {
    stmt.bindString(1, value.getServerObjectType().name());
    stmt.bindLong(2, __converters.dateTimeToTimestamp(value.getTimeRequested()));
    stmt.bindLong(3, value.getObjectId());
    stmt.bindString(4, value.getRequestMethod().name());
  }

  // Suspends until the insert finishes and returns the new row's id.
  @Override
  public Object insert(final RequestMetric obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfRequestMetric.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RequestMetric obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfRequestMetric.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public long insertWithReplaceOnConflict(final RequestMetric requestMetric) {
    // Throws if this thread runs in a coroutine context inherited from a suspending transaction
    // that it does not hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRequestMetric_1.insertAndReturnId(requestMetric);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RequestMetric getLastByObjectAndRequestType(final long objectId,
      final ServerObjectType objectType, final HttpMethod method) {
    // ORDER BY timestamp DESC LIMIT 1 picks the newest row for the key. With rows at 100 and 250
    // the one at 250 is returned; null is returned when the key has no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RequestMetric WHERE userServerId = ? AND objectType = ? AND method = ? ORDER BY timestamp DESC LIMIT 1", 3);
    _statement.bindLong(1, objectId);
    _statement.bindString(2, objectType.name());
    _statement.bindString(3, method.name());
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RequestMetric> _list = __readAll(_cursor);
      // LIMIT 1 means __readAll yields at most one element here.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      // release returns the statement to Room's shared pool, so it must not be used after this
      // point.
      _statement.release();
    }
  }

  // __readAll looks up the four columns by name with no fallback, so the caller's query needs to
  // select all of them.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery query,
      final Continuation<? super List<? extends RequestMetric>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends RequestMetric>>() {
      @Override
      public List<? extends RequestMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          return __readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Each row becomes objectId, type, method and time, in the constructor's order rather than the
  // column order. valueOf throws IllegalArgumentException for a stored name that no constant has.
  private List<RequestMetric> __readAll(Cursor cursor) {
    final int _cursorIndexOfObjectType = cursor.getColumnIndex("objectType");
    final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfMethod = cursor.getColumnIndex("method");
    final List<RequestMetric> _result = new ArrayList<RequestMetric>(cursor.getCount());
    while (cursor.moveToNext()) {
      _result.add(new RequestMetric(
          cursor.getLong(_cursorIndexOfUserServerId),
          ServerObjectType.valueOf(cursor.getString(_cursorIndexOfObjectType)),
          HttpMethod.valueOf(cursor.getString(_cursorIndexOfMethod)),
          __converters.dateTimeFromTimestamp(cursor.getLong(_cursorIndexOfTimestamp))));
    }
    return _result;
  }
}
