/*
 * Stores DriverStatus records in the DriverStatus table and reads them back, sending every
 * non-primitive property through one shared Converters instance so that writes and reads use the
 * same column encoding. The constructor builds the write machinery once. There is an insert
 * adapter and an update adapter that bind the same 32 columns in the same order, a delete adapter
 * keyed on _id, and a reusable DELETE statement that prunes one user's rows older than a cutoff.
 * Single-statement methods pass a Callable to CoroutinesRoom.execute, which suspends the caller
 * and resumes it with the Callable's result; the write Callables open and close their own
 * transaction. Multi-step operations run the superclass's own body inside withTransaction so its
 * steps commit or roll back together. Fixed queries map rows with strict column lookups, while
 * caller-built raw queries use a lenient mapper that fills defaults for absent columns.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room implementation of DriverStatusDao; every column index used in the binders below must match
 * the column list in the matching SQL string, so adding a column means editing the insert SQL,
 * both binders and both row readers together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverStatusDao_Impl extends DriverStatusDao {
  // Database handle shared by all adapters and queries; every transaction in this class begins and
  // ends on it.
  private final RoomDatabase __db;

  // Writes one row per entity; INSERT OR ABORT makes a constraint conflict, such as a duplicate
  // _id, throw instead of overwriting the existing row.
  private final EntityInsertionAdapter<DriverStatus> __insertionAdapterOfDriverStatus;

  // Removes rows matched only by primary key, so every other field of the passed entity is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __deletionAdapterOfDriverStatus;

  // Rewrites every column of the row whose _id equals the entity's id; the other entity fields
  // supply the new values.
  private final EntityDeletionOrUpdateAdapter<DriverStatus> __updateAdapterOfDriverStatus;

  // Compiled once and handed out through acquire/release, so concurrent callers either share it or
  // get a fresh copy while it is in use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatuses;

  // Single converter instance used for both directions; a value written by a xxxToString or
  // xxxToTimestamp call is read back with the matching From call on the same object.
  private final Converters __converters = new Converters();

  // Takes the concrete AppDatabase but stores it as RoomDatabase; the adapters are created once
  // here and reused for the life of the DAO.
  public DriverStatusDao_Impl(AppDatabase database) {
    super(database);
    this.__db = database;
    // The insert adapter compiles its SQL lazily from createQuery and calls bind once per entity
    // before executing.
    this.__insertionAdapterOfDriverStatus = new EntityInsertionAdapter<DriverStatus>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 32 below. nullif(?, 0) turns an id of 0
        // into NULL so that the database supplies the key: an entity with getId() == 0 gets a new
        // row id, which insertAndReturnId returns, while an entity with id 42 is inserted with _id
        // 42.
        return "INSERT OR ABORT INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // accountServerId is a primitive long and is bound as is; an unset value of 0 is stored as
        // 0, not NULL.
        stmt.bindLong(1, value.getAccountServerId());
        // Nullable wrapper values are bound as SQL NULL when absent, because bindLong cannot take
        // null.
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        // Durations are stored as a Long produced by the converter; a null duration, or a null
        // from the converter, becomes NULL, and durationFromString must accept that null when
        // reading.
        final Long _tmp = __converters.durationToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        // eventTime is stored as the converter's timestamp long; this is the column that
        // deleteStatuses compares against and that the latest/oldest queries sort on.
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        // The event type is stored as text, so renaming a value on the converter side changes how
        // already stored rows decode.
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        // Fuel level is a nullable integer bound as a long; absent means NULL rather than 0.
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        // The gain-time instant uses the same timestamp encoding as eventTime.
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        // Plain nullable strings are bound directly without a converter.
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        // GPS source is stored as text through the converter, mirroring gpsSourceFromString on
        // read.
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        // heading, latitude and longitude are primitives and are always bound, so a missing fix is
        // stored as 0 rather than NULL.
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        // nextViolationTimestamp shares the eventTime timestamp encoding.
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        // Odometer and speed are primitive doubles bound without a null check.
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        // userServerId is the key that the count, oldest, latest and prune queries filter on.
        stmt.bindLong(26, value.getUserServerId());
        // Booleans are stored as integers: true binds 1 and false binds 0.
        final int _tmp_12 = value.getVbusConnected() ? 1 : 0;
        __converters.booleanToInt(_tmp_12 != 0);
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = value.getVehiclePowerOn() ? 1 : 0;
        __converters.booleanToInt(_tmp_13 != 0);
        stmt.bindLong(28, _tmp_13);
        // _id goes to slot 29, the nullif(?, 0) slot, so 0 means "let the database assign".
        stmt.bindLong(29, value.getId());
        // The entity's sid property maps to the serverId column and may be NULL for a row the
        // server has not yet assigned an id to.
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        // lastChangedDate and restState are set through setters rather than the constructor, but
        // they are still written on every insert.
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
      }
    };
    // Delete adapter; handle returns the number of rows removed, which is 0 when no row has that
    // id.
    this.__deletionAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(database) {
      @Override
      public String createQuery() {
        // Matching only on _id means a stale entity still deletes the current row with the same
        // id.
        return "DELETE FROM `DriverStatus` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // Entity id is the only bound value, in slot 1.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter; it binds the same 32 values as the insert adapter, then repeats the id as
    // the WHERE key.
    this.__updateAdapterOfDriverStatus = new EntityDeletionOrUpdateAdapter<DriverStatus>(database) {
      @Override
      public String createQuery() {
        // _id is also in the SET list, but slot 29 and slot 33 both receive getId(), so the key is
        // rewritten to itself and never changes. UPDATE OR ABORT throws on a constraint conflict.
        return "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverStatus value) {
        // Slots 1 to 32 must stay identical to the insert binder; a change made in one binder and
        // not the other would write different encodings for the same field.
        stmt.bindLong(1, value.getAccountServerId());
        if (value.getAssetId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssetId());
        }
        final Long _tmp = __converters.durationToString(value.getAvailableBreak());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1 = __converters.durationToString(value.getAvailableCycle());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __converters.durationToString(value.getAvailableDrive());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3 = __converters.durationToString(value.getAvailableShift());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final Long _tmp_4 = __converters.durationToString(value.getEngineHours());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_4);
        }
        final Long _tmp_5 = __converters.dateTimeToTimestamp(value.getEventTime());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_5);
        }
        final String _tmp_6 = __converters.eventTypeToString(value.getEventType());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFuelLevel());
        }
        final Long _tmp_7 = __converters.durationToString(value.getGainTimeHowMuch());
        if (_tmp_7 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_7);
        }
        final Long _tmp_8 = __converters.durationToString(value.getGainTimeHowMuchNextDay());
        if (_tmp_8 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_8);
        }
        final Long _tmp_9 = __converters.dateTimeToTimestamp(value.getGainTimeWhen());
        if (_tmp_9 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_9);
        }
        if (value.getGainTimeWhich() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGainTimeWhich());
        }
        final String _tmp_10 = __converters.gpsSourceToString(value.getGpsSource());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_10);
        }
        stmt.bindLong(16, value.getHeading());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        if (value.getLocation() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocation());
        }
        if (value.getMobileOSVersion() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMobileOSVersion());
        }
        if (value.getNextViolation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNextViolation());
        }
        final Long _tmp_11 = __converters.dateTimeToTimestamp(value.getNextViolationTimestamp());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        stmt.bindDouble(23, value.getOdometerKm());
        if (value.getSoftwareVersion() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSoftwareVersion());
        }
        stmt.bindDouble(25, value.getSpeedKph());
        stmt.bindLong(26, value.getUserServerId());
        final int _tmp_12 = value.getVbusConnected() ? 1 : 0;
        __converters.booleanToInt(_tmp_12 != 0);
        stmt.bindLong(27, _tmp_12);
        final int _tmp_13 = value.getVehiclePowerOn() ? 1 : 0;
        __converters.booleanToInt(_tmp_13 != 0);
        stmt.bindLong(28, _tmp_13);
        // Unlike the insert SQL, there is no nullif here, so an entity with id 0 sets _id to 0 on
        // the row matched by slot 33.
        stmt.bindLong(29, value.getId());
        if (value.getSid() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getSid());
        }
        final Long _tmp_14 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_14);
        }
        final String _tmp_15 = __converters.restStateToString(value.getRestState());
        if (_tmp_15 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_15);
        }
        // WHERE key; an entity whose id matches no row updates nothing and handle returns 0.
        stmt.bindLong(33, value.getId());
      }
    };
    // Prunes one user's rows older than a cutoff; it is reused across calls through acquire and
    // release.
    this.__preparedStmtOfDeleteStatuses = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row at eventTime 999 is deleted and a
        // row at 1000 is kept. The cutoff must already be in the encoding dateTimeToTimestamp
        // produces, because no converter runs here.
        final String _query = "DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?";
        return _query;
      }
    };
  }

  // Inserts a batch in one transaction and returns the new row ids in list order; an empty list
  // yields an empty list. The true argument tells Room that this is a write run in a transaction.
  @Override
  public Object _insert(final List<? extends DriverStatus> source,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Opening the transaction before the batch makes it all-or-nothing: if any row aborts, the
        // exception skips setTransactionSuccessful and endTransaction rolls back the rows already
        // written.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDriverStatus.insertAndReturnIdsList(source);
          // Marking success must come before endTransaction; without it, the end call rolls
          // everything back even though no exception occurred.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // The finally block closes the transaction on both success and failure, so the database
          // is never left with an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-row insert; it returns the row id that was assigned, or the explicit id if one was
  // nonzero.
  @Override
  public Object _insert(final DriverStatus source, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId runs the shared compiled INSERT with this entity bound.
          long _result = __insertionAdapterOfDriverStatus.insertAndReturnId(source);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes one entity by id and returns how many rows went away, which is 0 or 1 because _id
  // identifies a row.
  @Override
  public Object delete(final DriverStatus source, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // _total starts at 0 so that a missing row reports 0 instead of failing.
          int _total = 0;
          _total += __deletionAdapterOfDriverStatus.handle(source);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes a list by id in one transaction; the count is the sum over entities, so duplicate
  // entries in the list count once at most, because the second delete finds nothing.
  @Override
  public Object delete(final List<? extends DriverStatus> source,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total += __deletionAdapterOfDriverStatus.handleMultiple(source);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites one row matched by id and returns 1, or 0 if no row has that id.
  @Override
  public Object update(final DriverStatus _param,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total += __updateAdapterOfDriverStatus.handle(_param);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates a list in one transaction; a conflict on any entity rolls back every update in the
  // call.
  @Override
  public Object update(final List<? extends DriverStatus> source,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          _total += __updateAdapterOfDriverStatus.handleMultiple(source);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the base implementation inside a database transaction.
  @Override
  public Object insertNewDriverStatus(final DriverStatus driverStatus, final int cacheSize,
      final Continuation<? super Unit> $completion) {
    // withTransaction suspends the caller until the whole block finishes; writes that the base
    // body issues through this DAO join this outer transaction, so a failure part-way through
    // undoes its earlier steps.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // Qualified super calls the abstract class's own implementation; calling
        // insertNewDriverStatus without it would re-enter this override and recurse forever.
        return DriverStatusDao_Impl.super.insertNewDriverStatus(driverStatus, cacheSize, __cont);
      }
    }, $completion);
  }

  // Runs the base batch-delete logic as one transaction and returns its count.
  @Override
  public Object deleteBatch(final List<DriverStatus> batch,
      final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteBatch(batch, __cont);
      }
    }, $completion);
  }

  // Wraps the base time-based delete, which takes an RDateTime, in a transaction; the raw-long
  // deleteStatuses below is a separate entry point.
  @Override
  public Object deleteStatusesBeforeTime(final RDateTime deleteStatusesBefore,
      final long userServerId, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.deleteStatusesBeforeTime(deleteStatusesBefore, userServerId, __cont);
      }
    }, $completion);
  }

  // Runs the base version-checking update as one transaction, so any read-check-write sequence it
  // performs sees no interleaved write from another transaction.
  @Override
  public Object update(final DriverStatus obj, final boolean checkVersionNumber,
      final boolean incrementVersionNumber, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Integer>, Object>() {
      @Override
      public Object invoke(Continuation<? super Integer> __cont) {
        return DriverStatusDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont);
      }
    }, $completion);
  }

  // Deletes the rows of userServerId whose eventTime is below the raw cutoff and returns the
  // number removed; a cutoff below every stored time removes nothing and returns 0.
  @Override
  public Object deleteStatuses(final long deleteStatusesBefore, final long userServerId,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire returns the shared compiled statement, or a new one if another caller holds it,
        // so it must always be released.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatuses.acquire();
        int _argIndex = 1;
        // Both arguments are bound before the transaction opens, because binding touches no table
        // data.
        _stmt.bindLong(_argIndex, deleteStatusesBefore);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userServerId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports the number of rows the DELETE removed.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, inside finally, so the statement goes back to the
          // pool even if the delete throws.
          __preparedStmtOfDeleteStatuses.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns how many rows belong to the user; a user with no rows gets 0, because count(*) always
  // yields one non-NULL row.
  @Override
  public Object getCountByUserId(final long userServerId,
      final Continuation<? super Integer> $completion) {
    // The alias does not matter, because the value is read from column 0.
    final String _sql = "SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?";
    // RoomSQLiteQuery.acquire takes a pooled query sized for one argument; it is given back by
    // release in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // The cancellation signal lets a cancelled coroutine interrupt the running query instead of
    // waiting for it to finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branches cover an empty cursor or a NULL first column; for count(*) neither
          // happens, but the mapping handles both the same way as the single-value queries below.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the _id of the user's earliest row, or null when the user has no rows; the id is read
  // with getInt and returned as an Integer.
  @Override
  public Object getOldestDriverStatusId(final long userServerId,
      final Continuation<? super Integer> $completion) {
    // In SQLite, NULL sorts first in ascending order, so a row with no eventTime counts as the
    // oldest; rows that tie on eventTime come back in no guaranteed order.
    final String _sql = "SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns up to count of the user's rows, newest eventTime first; for a count of 3 over five
  // rows, only the three latest come back. In SQLite, a negative LIMIT means no limit.
  @Override
  public Object getLatestByUserServerIdAndCount(final long userServerId, final int count,
      final Continuation<? super List<DriverStatus>> $completion) {
    final String _sql = "SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?";
    // Two placeholders: userServerId goes in slot 1 and the limit in slot 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DriverStatus>>() {
      @Override
      public List<DriverStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * over the table must contain every mapped column, so the strict lookup throws
          // at once if a column is missing rather than silently using a default.
          final int _cursorIndexOfAccountServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountServerId");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
          final int _cursorIndexOfAvailableBreak = CursorUtil.getColumnIndexOrThrow(_cursor, "availableBreak");
          final int _cursorIndexOfAvailableCycle = CursorUtil.getColumnIndexOrThrow(_cursor, "availableCycle");
          final int _cursorIndexOfAvailableDrive = CursorUtil.getColumnIndexOrThrow(_cursor, "availableDrive");
          final int _cursorIndexOfAvailableShift = CursorUtil.getColumnIndexOrThrow(_cursor, "availableShift");
          final int _cursorIndexOfEngineHours = CursorUtil.getColumnIndexOrThrow(_cursor, "engineHours");
          final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfFuelLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLevel");
          final int _cursorIndexOfGainTimeHowMuch = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuch");
          final int _cursorIndexOfGainTimeHowMuchNextDay = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeHowMuchNextDay");
          final int _cursorIndexOfGainTimeWhen = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhen");
          final int _cursorIndexOfGainTimeWhich = CursorUtil.getColumnIndexOrThrow(_cursor, "gainTimeWhich");
          final int _cursorIndexOfGpsSource = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSource");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfMobileOSVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileOSVersion");
          final int _cursorIndexOfNextViolation = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolation");
          final int _cursorIndexOfNextViolationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "nextViolationTimestamp");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "softwareVersion");
          final int _cursorIndexOfSpeedKph = CursorUtil.getColumnIndexOrThrow(_cursor, "speedKph");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
          final int _cursorIndexOfVbusConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "vbusConnected");
          final int _cursorIndexOfVehiclePowerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "vehiclePowerOn");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
          // The list is pre-sized to the row count; a user with no rows gets an empty list, not
          // null.
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // stops at the end.
          while(_cursor.moveToNext()) {
            final DriverStatus _item;
            final long _tmpAccountServerId;
            _tmpAccountServerId = _cursor.getLong(_cursorIndexOfAccountServerId);
            final Long _tmpAssetId;
            if (_cursor.isNull(_cursorIndexOfAssetId)) {
              _tmpAssetId = null;
            } else {
              _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
            }
            final RDuration _tmpAvailableBreak;
            // Each nullable column is read into a boxed temporary first, so SQL NULL becomes Java
            // null before it reaches the converter.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfAvailableBreak)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfAvailableBreak);
            }
            _tmpAvailableBreak = __converters.durationFromString(_tmp);
            final RDuration _tmpAvailableCycle;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvailableCycle)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAvailableCycle);
            }
            _tmpAvailableCycle = __converters.durationFromString(_tmp_1);
            final RDuration _tmpAvailableDrive;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAvailableDrive)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfAvailableDrive);
            }
            _tmpAvailableDrive = __converters.durationFromString(_tmp_2);
            final RDuration _tmpAvailableShift;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAvailableShift)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfAvailableShift);
            }
            _tmpAvailableShift = __converters.durationFromString(_tmp_3);
            final RDuration _tmpEngineHours;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEngineHours)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfEngineHours);
            }
            _tmpEngineHours = __converters.durationFromString(_tmp_4);
            final RDateTime _tmpEventTime;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEventTime)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfEventTime);
            }
            // eventTime is decoded with the same converter pair used for writing, so the RDateTime
            // round-trips.
            _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
            final REventType _tmpEventType;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfEventType);
            }
            _tmpEventType = __converters.eventTypeFromString(_tmp_6);
            // Fuel level stays an Integer, so an absent value remains null instead of 0.
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            final RDuration _tmpGainTimeHowMuch;
            final Long _tmp_7;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfGainTimeHowMuch);
            }
            _tmpGainTimeHowMuch = __converters.durationFromString(_tmp_7);
            final RDuration _tmpGainTimeHowMuchNextDay;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
            }
            _tmpGainTimeHowMuchNextDay = __converters.durationFromString(_tmp_8);
            final RDateTime _tmpGainTimeWhen;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhen)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfGainTimeWhen);
            }
            _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
            final String _tmpGainTimeWhich;
            if (_cursor.isNull(_cursorIndexOfGainTimeWhich)) {
              _tmpGainTimeWhich = null;
            } else {
              _tmpGainTimeWhich = _cursor.getString(_cursorIndexOfGainTimeWhich);
            }
            final GpsSource _tmpGpsSource;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGpsSource)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGpsSource);
            }
            _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
            // Primitive columns are read without a null check, matching how they were always bound
            // on write.
            final int _tmpHeading;
            _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpMobileOSVersion;
            if (_cursor.isNull(_cursorIndexOfMobileOSVersion)) {
              _tmpMobileOSVersion = null;
            } else {
              _tmpMobileOSVersion = _cursor.getString(_cursorIndexOfMobileOSVersion);
            }
            final String _tmpNextViolation;
            if (_cursor.isNull(_cursorIndexOfNextViolation)) {
              _tmpNextViolation = null;
            } else {
              _tmpNextViolation = _cursor.getString(_cursorIndexOfNextViolation);
            }
            final RDateTime _tmpNextViolationTimestamp;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfNextViolationTimestamp);
            }
            _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
            final double _tmpOdometerKm;
            _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpSoftwareVersion;
            if (_cursor.isNull(_cursorIndexOfSoftwareVersion)) {
              _tmpSoftwareVersion = null;
            } else {
              _tmpSoftwareVersion = _cursor.getString(_cursorIndexOfSoftwareVersion);
            }
            final double _tmpSpeedKph;
            _tmpSpeedKph = _cursor.getDouble(_cursorIndexOfSpeedKph);
            final long _tmpUserServerId;
            _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
            // Stored 1 or 0 is mapped back through the converter rather than compared in place.
            final boolean _tmpVbusConnected;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfVbusConnected);
            _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
            final boolean _tmpVehiclePowerOn;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfVehiclePowerOn);
            _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
            // The constructor takes the first 28 columns in table order; the remaining four are
            // applied below through setters.
            _item = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
            // The id is always present for rows read from the table and becomes the key for later
            // update or delete calls.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            // serverId keeps its NULL as a null sid instead of collapsing it to 0.
            _item.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfLastChangedDate);
            }
            _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_14));
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfRestState)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfRestState);
            }
            // restState goes through the converter so the setter receives the domain type, not the
            // stored text.
            _item.setRestState(__converters.restStateFromString(_tmp_15));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws, so
          // neither leaks.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a caller-built query and maps each row with the lenient mapper, so a query that selects
  // only some columns still yields entities, with defaults in the columns it omits.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery sqlQuery,
      final Continuation<? super List<? extends DriverStatus>> $completion) {
    // The caller owns sqlQuery, so the finally block only closes the cursor and releases nothing
    // else.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverStatus>>() {
      @Override
      public List<? extends DriverStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          final List<DriverStatus> _result = new ArrayList<DriverStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DriverStatus _item;
            _item = __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns the first column of the first row as a Long, or null when the query returns no rows or
  // that value is NULL; an aggregate such as max over an empty set gives NULL and therefore null.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery sqlQuery,
      final Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Maps each row of a caller-built query to a (serverId, _id) pair by column name rather than by
  // position.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery sqlQuery,
      final Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          // getColumnIndex returns -1 for an absent column, and that field is then 0 in every pair
          // rather than the call throwing.
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            if (_cursorIndexOfSid == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfSid);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new ServerIdToLocalId(_tmpServerId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Collects the first column of every row, keeping SQL NULL as a null element, so the list length
  // always equals the row count.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery sqlQuery,
      final Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // No converter has to be supplied from outside, because this class creates its own Converters
  // instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Lenient row mapper for raw queries: each column found by name is decoded as in the strict
  // reader, and an absent column, where getColumnIndex gives -1, falls back to null for object
  // fields, 0 or 0.0 for numbers and false for booleans.
  private DriverStatus __entityCursorConverter_comSolnoniaVtlibModelImplDriverStatus(
      final Cursor cursor) {
    final DriverStatus _entity;
    final int _cursorIndexOfAccountServerId = cursor.getColumnIndex("accountServerId");
    final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
    final int _cursorIndexOfAvailableBreak = cursor.getColumnIndex("availableBreak");
    final int _cursorIndexOfAvailableCycle = cursor.getColumnIndex("availableCycle");
    final int _cursorIndexOfAvailableDrive = cursor.getColumnIndex("availableDrive");
    final int _cursorIndexOfAvailableShift = cursor.getColumnIndex("availableShift");
    final int _cursorIndexOfEngineHours = cursor.getColumnIndex("engineHours");
    final int _cursorIndexOfEventTime = cursor.getColumnIndex("eventTime");
    final int _cursorIndexOfEventType = cursor.getColumnIndex("eventType");
    final int _cursorIndexOfFuelLevel = cursor.getColumnIndex("fuelLevel");
    final int _cursorIndexOfGainTimeHowMuch = cursor.getColumnIndex("gainTimeHowMuch");
    final int _cursorIndexOfGainTimeHowMuchNextDay = cursor.getColumnIndex("gainTimeHowMuchNextDay");
    final int _cursorIndexOfGainTimeWhen = cursor.getColumnIndex("gainTimeWhen");
    final int _cursorIndexOfGainTimeWhich = cursor.getColumnIndex("gainTimeWhich");
    final int _cursorIndexOfGpsSource = cursor.getColumnIndex("gpsSource");
    final int _cursorIndexOfHeading = cursor.getColumnIndex("heading");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLocation = cursor.getColumnIndex("location");
    final int _cursorIndexOfMobileOSVersion = cursor.getColumnIndex("mobileOSVersion");
    final int _cursorIndexOfNextViolation = cursor.getColumnIndex("nextViolation");
    final int _cursorIndexOfNextViolationTimestamp = cursor.getColumnIndex("nextViolationTimestamp");
    final int _cursorIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int _cursorIndexOfSoftwareVersion = cursor.getColumnIndex("softwareVersion");
    final int _cursorIndexOfSpeedKph = cursor.getColumnIndex("speedKph");
    final int _cursorIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _cursorIndexOfVbusConnected = cursor.getColumnIndex("vbusConnected");
    final int _cursorIndexOfVehiclePowerOn = cursor.getColumnIndex("vehiclePowerOn");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfSid = cursor.getColumnIndex("serverId");
    final int _cursorIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _cursorIndexOfRestState = cursor.getColumnIndex("restState");
    final long _tmpAccountServerId;
    // accountServerId is primitive, so an absent column yields 0 rather than null.
    if (_cursorIndexOfAccountServerId == -1) {
      _tmpAccountServerId = 0;
    } else {
      _tmpAccountServerId = cursor.getLong(_cursorIndexOfAccountServerId);
    }
    final Long _tmpAssetId;
    // Object fields distinguish an absent column from a NULL value, but both end up null.
    if (_cursorIndexOfAssetId == -1) {
      _tmpAssetId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAssetId)) {
        _tmpAssetId = null;
      } else {
        _tmpAssetId = cursor.getLong(_cursorIndexOfAssetId);
      }
    }
    final RDuration _tmpAvailableBreak;
    // An absent duration column skips the converter entirely; a present NULL still passes null
    // through durationFromString.
    if (_cursorIndexOfAvailableBreak == -1) {
      _tmpAvailableBreak = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfAvailableBreak)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfAvailableBreak);
      }
      _tmpAvailableBreak = __converters.durationFromString(_tmp);
    }
    final RDuration _tmpAvailableCycle;
    if (_cursorIndexOfAvailableCycle == -1) {
      _tmpAvailableCycle = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfAvailableCycle)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfAvailableCycle);
      }
      _tmpAvailableCycle = __converters.durationFromString(_tmp_1);
    }
    final RDuration _tmpAvailableDrive;
    if (_cursorIndexOfAvailableDrive == -1) {
      _tmpAvailableDrive = null;
    } else {
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfAvailableDrive)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfAvailableDrive);
      }
      _tmpAvailableDrive = __converters.durationFromString(_tmp_2);
    }
    final RDuration _tmpAvailableShift;
    if (_cursorIndexOfAvailableShift == -1) {
      _tmpAvailableShift = null;
    } else {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfAvailableShift)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfAvailableShift);
      }
      _tmpAvailableShift = __converters.durationFromString(_tmp_3);
    }
    final RDuration _tmpEngineHours;
    if (_cursorIndexOfEngineHours == -1) {
      _tmpEngineHours = null;
    } else {
      final Long _tmp_4;
      if (cursor.isNull(_cursorIndexOfEngineHours)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_cursorIndexOfEngineHours);
      }
      _tmpEngineHours = __converters.durationFromString(_tmp_4);
    }
    final RDateTime _tmpEventTime;
    // An entity built without eventTime gets a null time, which would sort or compare differently
    // from any stored value.
    if (_cursorIndexOfEventTime == -1) {
      _tmpEventTime = null;
    } else {
      final Long _tmp_5;
      if (cursor.isNull(_cursorIndexOfEventTime)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getLong(_cursorIndexOfEventTime);
      }
      _tmpEventTime = __converters.dateTimeFromTimestamp(_tmp_5);
    }
    final REventType _tmpEventType;
    if (_cursorIndexOfEventType == -1) {
      _tmpEventType = null;
    } else {
      final String _tmp_6;
      if (cursor.isNull(_cursorIndexOfEventType)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getString(_cursorIndexOfEventType);
      }
      _tmpEventType = __converters.eventTypeFromString(_tmp_6);
    }
    final Integer _tmpFuelLevel;
    if (_cursorIndexOfFuelLevel == -1) {
      _tmpFuelLevel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfFuelLevel)) {
        _tmpFuelLevel = null;
      } else {
        _tmpFuelLevel = cursor.getInt(_cursorIndexOfFuelLevel);
      }
    }
    final RDuration _tmpGainTimeHowMuch;
    if (_cursorIndexOfGainTimeHowMuch == -1) {
      _tmpGainTimeHowMuch = null;
    } else {
      final Long _tmp_7;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuch)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getLong(_cursorIndexOfGainTimeHowMuch);
      }
      _tmpGainTimeHowMuch = __converters.durationFromString(_tmp_7);
    }
    final RDuration _tmpGainTimeHowMuchNextDay;
    if (_cursorIndexOfGainTimeHowMuchNextDay == -1) {
      _tmpGainTimeHowMuchNextDay = null;
    } else {
      final Long _tmp_8;
      if (cursor.isNull(_cursorIndexOfGainTimeHowMuchNextDay)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getLong(_cursorIndexOfGainTimeHowMuchNextDay);
      }
      _tmpGainTimeHowMuchNextDay = __converters.durationFromString(_tmp_8);
    }
    final RDateTime _tmpGainTimeWhen;
    if (_cursorIndexOfGainTimeWhen == -1) {
      _tmpGainTimeWhen = null;
    } else {
      final Long _tmp_9;
      if (cursor.isNull(_cursorIndexOfGainTimeWhen)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(_cursorIndexOfGainTimeWhen);
      }
      _tmpGainTimeWhen = __converters.dateTimeFromTimestamp(_tmp_9);
    }
    final String _tmpGainTimeWhich;
    if (_cursorIndexOfGainTimeWhich == -1) {
      _tmpGainTimeWhich = null;
    } else {
      if (cursor.isNull(_cursorIndexOfGainTimeWhich)) {
        _tmpGainTimeWhich = null;
      } else {
        _tmpGainTimeWhich = cursor.getString(_cursorIndexOfGainTimeWhich);
      }
    }
    final GpsSource _tmpGpsSource;
    if (_cursorIndexOfGpsSource == -1) {
      _tmpGpsSource = null;
    } else {
      final String _tmp_10;
      if (cursor.isNull(_cursorIndexOfGpsSource)) {
        _tmp_10 = null;
      } else {
        _tmp_10 = cursor.getString(_cursorIndexOfGpsSource);
      }
      _tmpGpsSource = __converters.gpsSourceFromString(_tmp_10);
    }
    final int _tmpHeading;
    // Absent heading, latitude and longitude default to 0 and 0.0, which cannot be told apart from
    // a stored zero.
    if (_cursorIndexOfHeading == -1) {
      _tmpHeading = 0;
    } else {
      _tmpHeading = cursor.getInt(_cursorIndexOfHeading);
    }
    final double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = 0.0;
    } else {
      _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    }
    final double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = 0.0;
    } else {
      _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    }
    final String _tmpLocation;
    if (_cursorIndexOfLocation == -1) {
      _tmpLocation = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLocation)) {
        _tmpLocation = null;
      } else {
        _tmpLocation = cursor.getString(_cursorIndexOfLocation);
      }
    }
    final String _tmpMobileOSVersion;
    if (_cursorIndexOfMobileOSVersion == -1) {
      _tmpMobileOSVersion = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMobileOSVersion)) {
        _tmpMobileOSVersion = null;
      } else {
        _tmpMobileOSVersion = cursor.getString(_cursorIndexOfMobileOSVersion);
      }
    }
    final String _tmpNextViolation;
    if (_cursorIndexOfNextViolation == -1) {
      _tmpNextViolation = null;
    } else {
      if (cursor.isNull(_cursorIndexOfNextViolation)) {
        _tmpNextViolation = null;
      } else {
        _tmpNextViolation = cursor.getString(_cursorIndexOfNextViolation);
      }
    }
    final RDateTime _tmpNextViolationTimestamp;
    if (_cursorIndexOfNextViolationTimestamp == -1) {
      _tmpNextViolationTimestamp = null;
    } else {
      final Long _tmp_11;
      if (cursor.isNull(_cursorIndexOfNextViolationTimestamp)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getLong(_cursorIndexOfNextViolationTimestamp);
      }
      _tmpNextViolationTimestamp = __converters.dateTimeFromTimestamp(_tmp_11);
    }
    final double _tmpOdometerKm;
    if (_cursorIndexOfOdometerKm == -1) {
      _tmpOdometerKm = 0.0;
    } else {
      _tmpOdometerKm = cursor.getDouble(_cursorIndexOfOdometerKm);
    }
    final String _tmpSoftwareVersion;
    if (_cursorIndexOfSoftwareVersion == -1) {
      _tmpSoftwareVersion = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSoftwareVersion)) {
        _tmpSoftwareVersion = null;
      } else {
        _tmpSoftwareVersion = cursor.getString(_cursorIndexOfSoftwareVersion);
      }
    }
    final double _tmpSpeedKph;
    if (_cursorIndexOfSpeedKph == -1) {
      _tmpSpeedKph = 0.0;
    } else {
      _tmpSpeedKph = cursor.getDouble(_cursorIndexOfSpeedKph);
    }
    final long _tmpUserServerId;
    // An absent userServerId column yields 0 for the user id.
    if (_cursorIndexOfUserServerId == -1) {
      _tmpUserServerId = 0;
    } else {
      _tmpUserServerId = cursor.getLong(_cursorIndexOfUserServerId);
    }
    final boolean _tmpVbusConnected;
    // Absent boolean columns default to false; present ones decode the stored integer through
    // booleanFromInt.
    if (_cursorIndexOfVbusConnected == -1) {
      _tmpVbusConnected = false;
    } else {
      final int _tmp_12;
      _tmp_12 = cursor.getInt(_cursorIndexOfVbusConnected);
      _tmpVbusConnected = __converters.booleanFromInt(_tmp_12);
    }
    final boolean _tmpVehiclePowerOn;
    if (_cursorIndexOfVehiclePowerOn == -1) {
      _tmpVehiclePowerOn = false;
    } else {
      final int _tmp_13;
      _tmp_13 = cursor.getInt(_cursorIndexOfVehiclePowerOn);
      _tmpVehiclePowerOn = __converters.booleanFromInt(_tmp_13);
    }
    // Same 28-argument construction as the strict reader, using the defaults chosen above for any
    // absent column.
    _entity = new DriverStatus(_tmpAccountServerId,_tmpAssetId,_tmpAvailableBreak,_tmpAvailableCycle,_tmpAvailableDrive,_tmpAvailableShift,_tmpEngineHours,_tmpEventTime,_tmpEventType,_tmpFuelLevel,_tmpGainTimeHowMuch,_tmpGainTimeHowMuchNextDay,_tmpGainTimeWhen,_tmpGainTimeWhich,_tmpGpsSource,_tmpHeading,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpMobileOSVersion,_tmpNextViolation,_tmpNextViolationTimestamp,_tmpOdometerKm,_tmpSoftwareVersion,_tmpSpeedKph,_tmpUserServerId,_tmpVbusConnected,_tmpVehiclePowerOn);
    // When _id is not selected, setId is never called, so the entity keeps whatever id
    // DriverStatus starts with.
    if (_cursorIndexOfId != -1) {
      _entity.setId(cursor.getLong(_cursorIndexOfId));
    }
    // The same rule applies to serverId, lastChangedDate and restState: a setter runs only when
    // its column is present in the cursor.
    if (_cursorIndexOfSid != -1) {
      _entity.setSid(cursor.isNull(_cursorIndexOfSid) ? null : cursor.getLong(_cursorIndexOfSid));
    }
    if (_cursorIndexOfLastChangedDate != -1) {
      final Long _tmp_14;
      if (cursor.isNull(_cursorIndexOfLastChangedDate)) {
        _tmp_14 = null;
      } else {
        _tmp_14 = cursor.getLong(_cursorIndexOfLastChangedDate);
      }
      _entity.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_14));
    }
    if (_cursorIndexOfRestState != -1) {
      final String _tmp_15;
      if (cursor.isNull(_cursorIndexOfRestState)) {
        _tmp_15 = null;
      } else {
        _tmp_15 = cursor.getString(_cursorIndexOfRestState);
      }
      _entity.setRestState(__converters.restStateFromString(_tmp_15));
    }
    // Reads only the current row; the caller moves the cursor and owns closing it.
    return _entity;
  }
}
