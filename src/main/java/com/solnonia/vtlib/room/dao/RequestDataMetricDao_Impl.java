/*
 * Persists one row per measured request in RequestDataMetric: URL, start and end times, compressed
 * and plain sizes of request and response, and user. Insert and update share bindAll, so both
 * write the columns in the same order; update appends the _id for its WHERE clause. Reads come
 * from a fixed time-range query or from a query the caller builds, and both map the cursor with
 * __readAll. Timestamps pass through the shared Converters on the way in and on the way out.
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
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  private final RoomDatabase __db;

  // Writes _id through nullif, so the database gives a metric whose id is 0 a key, and insert
  // returns that row id.
  private final EntityInsertionAdapter<RequestDataMetric> __insertionAdapterOfRequestDataMetric;

  private final EntityDeletionOrUpdateAdapter<RequestDataMetric> __updateAdapterOfRequestDataMetric;

  private final Converters __converters = new Converters();

  public RequestDataMetricDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    this.__insertionAdapterOfRequestDataMetric = new EntityInsertionAdapter<RequestDataMetric>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RequestDataMetric` (`_id`,`url`,`startTimestamp`,`endTimestamp`,`compressedRequestLength`,`requestLength`,`compressedResponseLength`,`responseLength`,`user`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        bindAll(stmt, value);
      }
    };
    this.__updateAdapterOfRequestDataMetric = new EntityDeletionOrUpdateAdapter<RequestDataMetric>(database) {
      @Override
      public String createQuery() {
        // Rewrites all nine columns of the row whose _id equals the metric's id; that id is bound
        // again at position 10 for the WHERE clause.
        return "UPDATE OR ABORT `RequestDataMetric` SET `_id` = ?,`url` = ?,`startTimestamp` = ?,`endTimestamp` = ?,`compressedRequestLength` = ?,`requestLength` = ?,`compressedResponseLength` = ?,`responseLength` = ?,`user` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDataMetric value) {
        bindAll(stmt, value);
        stmt.bindLong(10, value.getId());
      }
    };
  }

  // The user column is NOT NULL; a metric without a user (a push message without "to") is kept
  // with an empty one.
  private void bindAll(SupportSQLiteStatement stmt, RequestDataMetric value) {
    // Positions follow both column lists exactly: _id, url, the two timestamps, the four lengths,
    // then user.
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getUrl());
    stmt.bindLong(3, __converters.dateTimeToTimestamp(value.getStartTimestamp()));
    stmt.bindLong(4, __converters.dateTimeToTimestamp(value.getEndTimestamp()));
    stmt.bindLong(5, value.getCompressedRequestLength());
    stmt.bindLong(6, value.getRequestLength());
    stmt.bindLong(7, value.getCompressedResponseLength());
    stmt.bindLong(8, value.getResponseLength());
    stmt.bindString(9, value.getUser() == null ? "" : value.getUser());
  }

  // Returns the new row's id. A constraint failure aborts the statement and the transaction rolls
  // back, because setTransactionSuccessful is never reached.
  @Override
  public Object insert(final RequestDataMetric obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfRequestDataMetric.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns 1 if a row with the metric's _id was rewritten and 0 if none matched.
  @Override
  public Object update(final RequestDataMetric obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfRequestDataMetric.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Metrics whose request started between the two instants, both included.
  @Override
  public Object getAll(final RDateTime startTime, final RDateTime endTime,
      final Continuation<? super List<RequestDataMetric>> $completion) {
    // The statement comes from Room's pool, and the finally block releases it after the cursor
    // closes. Both bounds go through the same converter as the stored start timestamps, so the
    // comparison is between stored numbers.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RequestDataMetric WHERE startTimestamp BETWEEN ? AND ?", 2);
    _statement.bindLong(1, __converters.dateTimeToTimestamp(startTime));
    _statement.bindLong(2, __converters.dateTimeToTimestamp(endTime));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RequestDataMetric>>() {
      @Override
      public List<RequestDataMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readAll(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs any query the caller builds. Columns are found by name, so the query decides which fields
  // carry real values and which fall back to the defaults in __readAll.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery query,
      final Continuation<? super List<? extends RequestDataMetric>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends RequestDataMetric>>() {
      @Override
      public List<? extends RequestDataMetric> call() throws Exception {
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

  // Reads from the cursor's current position to the end, so it expects an unread cursor; the
  // column indexes are looked up once per call, not per row.
  private List<RequestDataMetric> __readAll(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfUrl = cursor.getColumnIndex("url");
    final int _cursorIndexOfStartTimestamp = cursor.getColumnIndex("startTimestamp");
    final int _cursorIndexOfEndTimestamp = cursor.getColumnIndex("endTimestamp");
    final int _cursorIndexOfCompressedRequestLength = cursor.getColumnIndex("compressedRequestLength");
    final int _cursorIndexOfRequestLength = cursor.getColumnIndex("requestLength");
    final int _cursorIndexOfCompressedResponseLength = cursor.getColumnIndex("compressedResponseLength");
    final int _cursorIndexOfResponseLength = cursor.getColumnIndex("responseLength");
    final int _cursorIndexOfUser = cursor.getColumnIndex("user");
    final List<RequestDataMetric> _result = new ArrayList<RequestDataMetric>(cursor.getCount());
    while (cursor.moveToNext()) {
      // The constructor order differs from the column order: id, url, user, start, end, then the
      // four lengths. Missing columns become 0, an empty url, a null user, timestamp 0 or length
      // -1. User is read without a NULL check, so a metric stored with a null user comes back with
      // the empty string that bindAll wrote.
      _result.add(new RequestDataMetric(
          _cursorIndexOfId == -1 ? 0 : cursor.getLong(_cursorIndexOfId),
          _cursorIndexOfUrl == -1 ? "" : cursor.getString(_cursorIndexOfUrl),
          _cursorIndexOfUser == -1 ? null : cursor.getString(_cursorIndexOfUser),
          __converters.dateTimeFromTimestamp(_cursorIndexOfStartTimestamp == -1 ? 0L : cursor.getLong(_cursorIndexOfStartTimestamp)),
          __converters.dateTimeFromTimestamp(_cursorIndexOfEndTimestamp == -1 ? 0L : cursor.getLong(_cursorIndexOfEndTimestamp)),
          _cursorIndexOfCompressedRequestLength == -1 ? -1 : cursor.getLong(_cursorIndexOfCompressedRequestLength),
          _cursorIndexOfRequestLength == -1 ? -1 : cursor.getLong(_cursorIndexOfRequestLength),
          _cursorIndexOfCompressedResponseLength == -1 ? -1 : cursor.getLong(_cursorIndexOfCompressedResponseLength),
          _cursorIndexOfResponseLength == -1 ? -1 : cursor.getLong(_cursorIndexOfResponseLength)));
    }
    return _result;
  }
}
