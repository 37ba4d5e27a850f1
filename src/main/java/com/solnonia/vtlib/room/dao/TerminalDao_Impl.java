/*
 * Maps Terminal entities to and from the Terminal table through Room: nineteen columns of address,
 * location, office and sync data. Insert, delete-by-_id and update-by-_id adapters are built once
 * in the constructor, and each suspending write runs one of them in its own transaction on Room's
 * coroutine executor. Reads run a query built by the caller. They convert each row with
 * __entityCursorConverter_Terminal or read single longs and server-id/local-id pairs. Country is
 * stored as the enum constant's name through the two private helpers at the end; dates and rest
 * state go through the shared Converters instance.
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
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.vtlib.model.impl.Terminal;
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
public final class TerminalDao_Impl extends TerminalDao {
  // Shared by every adapter and query; write methods begin and end their transactions on it.
  private final RoomDatabase __db;

  // Reused for every insert; its bind calls must fill positions 1 to 19 in the exact order of the
  // column list.
  private final EntityInsertionAdapter<Terminal> __insertionAdapterOfTerminal;

  // Only the id is bound, so a Terminal with stale fields still deletes the row that has its _id.
  private final EntityDeletionOrUpdateAdapter<Terminal> __deletionAdapterOfTerminal;

  private final EntityDeletionOrUpdateAdapter<Terminal> __updateAdapterOfTerminal;

  // One Converters instance serves binding and reading, keeping dateTimeToTimestamp paired with
  // dateTimeFromTimestamp and restStateToString paired with restStateFromString.
  private final Converters __converters = new Converters();

  public TerminalDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    this.__insertionAdapterOfTerminal = new EntityInsertionAdapter<Terminal>(database) {
      @Override
      public String createQuery() {
        // _id sits at position 16 inside nullif, so a Terminal whose id is 0 is inserted without a
        // key and the database assigns the id that insertAndReturnId returns. OR ABORT makes a
        // constraint violation throw.
        return "INSERT OR ABORT INTO `Terminal` (`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`phoneNumber`,`postalCode`,`startTimeOfDay`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Terminal value) {
        // Each nullable String binds SQL NULL when absent; every text column below follows the
        // same pattern.
        if (value.getCity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCity());
        }
        // Country is written as the enum constant's name via __RCountry_enumToString, so the
        // reader can recover it with valueOf.
        if (value.getCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, __RCountry_enumToString(value.getCountry()));
        }
        // deletedAt goes through the timestamp converter, and a null converter result is stored as
        // NULL.
        final Long _tmp_3 = __converters.dateTimeToTimestamp(value.getDeletedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_3);
        }
        // The boolean is stored as 1 or 0, and the reader turns it back with booleanFromInt.
        stmt.bindLong(4, value.isMainOffice() ? 1 : 0);
        // Latitude and longitude are primitive doubles and are always bound, so this path never
        // stores NULL in them.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPostalCode());
        }
        if (value.getStartTimeOfDay() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStartTimeOfDay());
        }
        if (value.getState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getState());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreet());
        }
        if (value.getTerminalCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalCode());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTimeZone());
        }
        // ymRadiusThresholdKm is a nullable Double, unlike the coordinates, so it is the one
        // real-valued column that can hold NULL.
        if (value.getYmRadiusThresholdKm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getYmRadiusThresholdKm());
        }
        stmt.bindLong(16, value.getId());
        // A null sid binds NULL, not 0, which keeps it apart from any numeric server id.
        if (value.getSid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSid());
        }
        // lastChangedDate and restState bind NULL whenever their converter returns null.
        final Long _tmp_18 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_18);
        }
        final String _tmp_19 = __converters.restStateToString(value.getRestState());
        if (_tmp_19 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_19);
        }
      }
    };
    this.__deletionAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Terminal` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Terminal value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTerminal = new EntityDeletionOrUpdateAdapter<Terminal>(database) {
      @Override
      public String createQuery() {
        // Binds the same 19 values as the insert in the same order, then the id again at position
        // 20 for the WHERE clause, so SET _id writes back the value it matched on.
        return "UPDATE OR ABORT `Terminal` SET `city` = ?,`country` = ?,`deletedAt` = ?,`isMainOffice` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`phoneNumber` = ?,`postalCode` = ?,`startTimeOfDay` = ?,`state` = ?,`street` = ?,`terminalCode` = ?,`timeZone` = ?,`ymRadiusThresholdKm` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Terminal value) {
        if (value.getCity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCity());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, __RCountry_enumToString(value.getCountry()));
        }
        final Long _tmp_3 = __converters.dateTimeToTimestamp(value.getDeletedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_3);
        }
        stmt.bindLong(4, value.isMainOffice() ? 1 : 0);
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPostalCode());
        }
        if (value.getStartTimeOfDay() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStartTimeOfDay());
        }
        if (value.getState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getState());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStreet());
        }
        if (value.getTerminalCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTerminalCode());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTimeZone());
        }
        if (value.getYmRadiusThresholdKm() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getYmRadiusThresholdKm());
        }
        stmt.bindLong(16, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getSid());
        }
        final Long _tmp_18 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_18 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_18);
        }
        final String _tmp_19 = __converters.restStateToString(value.getRestState());
        if (_tmp_19 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_19);
        }
        // This second id selects the row; a Terminal whose id matches no row updates nothing and
        // adds 0 to the count.
        stmt.bindLong(20, value.getId());
      }
    };
  }

  // Returns the new row's id. If the insert throws, setTransactionSuccessful is skipped and
  // endTransaction rolls the transaction back.
  @Override
  public Object _insert(final Terminal obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTerminal.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // One transaction covers the whole list: ids come back in list order, and a single failing
  // insert undoes all earlier ones in the call.
  @Override
  public Object _insert(final List<? extends Terminal> obj, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfTerminal.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns 1 when a row with this _id was deleted and 0 when none existed.
  @Override
  public Object delete(final Terminal obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __deletionAdapterOfTerminal.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Each entity is deleted by _id and the counts are summed; the same terminal passed twice counts
  // 1 and then 0.
  @Override
  public Object delete(final List<? extends Terminal> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __deletionAdapterOfTerminal.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites every column of the matched row and returns the number of rows matched; 0 means no
  // row had this _id.
  @Override
  public Object update(final Terminal obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfTerminal.handle(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All updates share one transaction and the result is their summed row count; an exception in
  // any of them rolls back the others.
  @Override
  public Object update(final List<? extends Terminal> obj, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __updateAdapterOfTerminal.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }


  // Converts every row of a query the caller builds. Columns are looked up by name, so a query
  // that selects only some columns yields Terminals with the rest at their defaults.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery query, final Continuation<? super List<? extends Terminal>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends Terminal>>() {
      @Override
      public List<? extends Terminal> call() throws Exception {
        // Passing false and null reads the cursor directly, without an in-memory copy or a
        // cancellation signal on the query.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // Presized from getCount; an empty result returns an empty list, never null.
          final List<Terminal> _result = new ArrayList<Terminal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Terminal(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns the first column of the first row as a Long, or null when there are no rows or the
  // value is NULL. COUNT(*) on an empty table therefore gives 0, while MAX(_id) gives null.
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

  // Builds one ServerIdToLocalId per row from the serverId and _id columns, found by name; a
  // column the query left out is 0 in every pair.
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

  // Reads column 0 of each row, whatever the query calls it, and keeps a NULL as a null element.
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

  // Nothing has to be registered for this DAO when the database is built; conversions use the
  // Converters field and the RCountry helpers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads only the current row. getViaQuery advances the cursor and calls this once per row, so
  // the nineteen index lookups repeat for every row.
  private Terminal __entityCursorConverter_Terminal(Cursor cursor) {
    final int _cursorIndexOfCity = cursor.getColumnIndex("city");
    final int _cursorIndexOfCountry = cursor.getColumnIndex("country");
    final int _cursorIndexOfDeletedAt = cursor.getColumnIndex("deletedAt");
    final int _cursorIndexOfIsMainOffice = cursor.getColumnIndex("isMainOffice");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfPhoneNumber = cursor.getColumnIndex("phoneNumber");
    final int _cursorIndexOfPostalCode = cursor.getColumnIndex("postalCode");
    final int _cursorIndexOfStartTimeOfDay = cursor.getColumnIndex("startTimeOfDay");
    final int _cursorIndexOfState = cursor.getColumnIndex("state");
    final int _cursorIndexOfStreet = cursor.getColumnIndex("street");
    final int _cursorIndexOfTerminalCode = cursor.getColumnIndex("terminalCode");
    final int _cursorIndexOfTimeZone = cursor.getColumnIndex("timeZone");
    final int _cursorIndexOfYmRadiusThresholdKm = cursor.getColumnIndex("ymRadiusThresholdKm");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    // For object fields an absent or NULL column gives null; the other text columns below follow
    // this pattern.
    final String _tmpCity = _cursorIndexOfCity == -1 || cursor.isNull(_cursorIndexOfCity) ? null : cursor.getString(_cursorIndexOfCity);
    // Country is parsed only when present and non-NULL. A stored name that no RCountry constant
    // has makes valueOf throw IllegalArgumentException, which fails the whole query.
    final RCountry _tmpCountry = _cursorIndexOfCountry == -1 || cursor.isNull(_cursorIndexOfCountry) ? null : __RCountry_stringToEnum(cursor.getString(_cursorIndexOfCountry));
    final RDateTime _tmpDeletedAt = __converters.dateTimeFromTimestamp(_cursorIndexOfDeletedAt == -1 || cursor.isNull(_cursorIndexOfDeletedAt) ? null : cursor.getLong(_cursorIndexOfDeletedAt));
    // An absent column gives false; otherwise booleanFromInt decides from the stored integer.
    final boolean _tmpIsMainOffice = _cursorIndexOfIsMainOffice != -1 && __converters.booleanFromInt(cursor.getInt(_cursorIndexOfIsMainOffice));
    // Absent coordinate columns give 0.0 because the fields are primitive.
    final double _tmpLatitude = _cursorIndexOfLatitude == -1 ? 0.0 : cursor.getDouble(_cursorIndexOfLatitude);
    final double _tmpLongitude = _cursorIndexOfLongitude == -1 ? 0.0 : cursor.getDouble(_cursorIndexOfLongitude);
    final String _tmpName = _cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName);
    final String _tmpPhoneNumber = _cursorIndexOfPhoneNumber == -1 || cursor.isNull(_cursorIndexOfPhoneNumber) ? null : cursor.getString(_cursorIndexOfPhoneNumber);
    final String _tmpPostalCode = _cursorIndexOfPostalCode == -1 || cursor.isNull(_cursorIndexOfPostalCode) ? null : cursor.getString(_cursorIndexOfPostalCode);
    final String _tmpStartTimeOfDay = _cursorIndexOfStartTimeOfDay == -1 || cursor.isNull(_cursorIndexOfStartTimeOfDay) ? null : cursor.getString(_cursorIndexOfStartTimeOfDay);
    final String _tmpState = _cursorIndexOfState == -1 || cursor.isNull(_cursorIndexOfState) ? null : cursor.getString(_cursorIndexOfState);
    final String _tmpStreet = _cursorIndexOfStreet == -1 || cursor.isNull(_cursorIndexOfStreet) ? null : cursor.getString(_cursorIndexOfStreet);
    final String _tmpTerminalCode = _cursorIndexOfTerminalCode == -1 || cursor.isNull(_cursorIndexOfTerminalCode) ? null : cursor.getString(_cursorIndexOfTerminalCode);
    final String _tmpTimeZone = _cursorIndexOfTimeZone == -1 || cursor.isNull(_cursorIndexOfTimeZone) ? null : cursor.getString(_cursorIndexOfTimeZone);
    // Unlike the coordinates, the threshold keeps NULL as null.
    final Double _tmpYmRadiusThresholdKm = _cursorIndexOfYmRadiusThresholdKm == -1 || cursor.isNull(_cursorIndexOfYmRadiusThresholdKm) ? null : cursor.getDouble(_cursorIndexOfYmRadiusThresholdKm);
    // An absent _id column gives 0, the same value that the insert treats as having no key yet.
    final long _tmpId = _cursorIndexOfId == -1 ? 0 : cursor.getLong(_cursorIndexOfId);
    final Long _tmpSid = _cursorIndexOfSid == -1 || cursor.isNull(_cursorIndexOfSid) ? null : cursor.getLong(_cursorIndexOfSid);
    // Null is handed to the converter for an absent or NULL timestamp, so the converter decides
    // what a missing date becomes.
    final RDateTime _tmpLastChangedDate = __converters.dateTimeFromTimestamp(_cursorIndexOfLastChangedDate == -1 || cursor.isNull(_cursorIndexOfLastChangedDate) ? null : cursor.getLong(_cursorIndexOfLastChangedDate));
    final RestState _tmpRestState = __converters.restStateFromString(_cursorIndexOfRestState == -1 || cursor.isNull(_cursorIndexOfRestState) ? null : cursor.getString(_cursorIndexOfRestState));
    // Built with the no-arg constructor and filled through setters.
    final Terminal _entity = new Terminal();
    // Nullable setters run only when the column was selected, so an omitted column keeps the
    // constructor's default rather than being set to null.
    if (_cursorIndexOfCity != -1) {
      _entity.setCity(_tmpCity);
    }
    if (_cursorIndexOfCountry != -1) {
      _entity.setCountry(_tmpCountry);
    }
    if (_cursorIndexOfDeletedAt != -1) {
      _entity.setDeletedAt(_tmpDeletedAt);
    }
    // Primitive fields are set unconditionally, to false or 0.0 when their columns were absent.
    _entity.setMainOffice(_tmpIsMainOffice);
    _entity.setLatitude(_tmpLatitude);
    _entity.setLongitude(_tmpLongitude);
    if (_cursorIndexOfName != -1) {
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfPhoneNumber != -1) {
      _entity.setPhoneNumber(_tmpPhoneNumber);
    }
    if (_cursorIndexOfPostalCode != -1) {
      _entity.setPostalCode(_tmpPostalCode);
    }
    if (_cursorIndexOfStartTimeOfDay != -1) {
      _entity.setStartTimeOfDay(_tmpStartTimeOfDay);
    }
    if (_cursorIndexOfState != -1) {
      _entity.setState(_tmpState);
    }
    if (_cursorIndexOfStreet != -1) {
      _entity.setStreet(_tmpStreet);
    }
    if (_cursorIndexOfTerminalCode != -1) {
      _entity.setTerminalCode(_tmpTerminalCode);
    }
    if (_cursorIndexOfTimeZone != -1) {
      _entity.setTimeZone(_tmpTimeZone);
    }
    if (_cursorIndexOfYmRadiusThresholdKm != -1) {
      _entity.setYmRadiusThresholdKm(_tmpYmRadiusThresholdKm);
    }
    // id is always set, to 0 if _id was not selected.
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

  // Receives only non-null countries, because both binders check for null before calling it.
  private String __RCountry_enumToString(final RCountry _value) {
    return _value.name();
  }

  // Inverse of __RCountry_enumToString: valueOf matches the exact constant name and rejects any
  // other string with IllegalArgumentException.
  private RCountry __RCountry_stringToEnum(final String _value) {
    return RCountry.valueOf(_value);
  }
}
