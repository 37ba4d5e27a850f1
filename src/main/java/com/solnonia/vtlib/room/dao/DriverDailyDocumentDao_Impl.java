/*
 * Reads and writes DriverDailyDocument rows in a Room database and exposes them to coroutine
 * callers. Three statement adapters, built once in the constructor, do the writes: insert, delete
 * by `_id`, and a full-row update by `_id`. Each suspend write method runs one adapter inside its
 * own transaction and returns the result through the Continuation. Three Flow queries load
 * documents with their DriverDailyDocumentMedia rows: they collect the document `_id` values, fill
 * per-key lists with one batched IN query in the private fetch helper, then pair each document
 * with its list, and they re-run when either table changes. The *ViaQuery methods run queries
 * built by the caller outside a transaction, and timestamps and the enum-like fields pass through
 * the shared Converters instance.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class DriverDailyDocumentDao_Impl extends DriverDailyDocumentDao {
  /**
   * One Converters instance serves the bind methods, the three Flow readers, the media helper and
   * __entityFromCursor. A value written through dateTimeToTimestamp or one of the *ToString
   * methods is read back through the matching *From* method on this same object, so a change to
   * one direction has to be mirrored in the other.
   */
  private final Converters __converters = new Converters();

  /**
   * Database that every statement, cursor and transaction in this class runs against. The
   * constructor gives the same AppDatabase to the superclass, so the superclass bodies wrapped by
   * withTransaction below work on this database too.
   */
  private final RoomDatabase __db;

  /**
   * Owns the INSERT statement. insertAndReturnId and insertAndReturnIdsList reuse it and rebind
   * all 20 placeholders for each row.
   */
  private final EntityInsertionAdapter<DriverDailyDocument> __insertionAdapterOfDriverDailyDocument;

  /**
   * Deletes by primary key alone. Only the object's id is bound, so its other fields make no
   * difference to which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __deletionAdapterOfDriverDailyDocument;

  /**
   * Rewrites all 20 columns of the row whose `_id` equals the object's id. handle returns 0 when
   * no row has that id, and nothing is inserted in that case.
   */
  private final EntityDeletionOrUpdateAdapter<DriverDailyDocument> __updateAdapterOfDriverDailyDocument;

  /**
   * Creates the three adapters once for the life of this object. Each adapter pairs a SQL string
   * with a bind method, and the column order in createQuery must match the index passed to each
   * bind call. If a column is added or moved, the insert and update pairs both have to change
   * together.
   */
  public DriverDailyDocumentDao_Impl(@NonNull final AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfDriverDailyDocument = new EntityInsertionAdapter<DriverDailyDocument>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint clash, for example a duplicate key, throw and undo this
        // statement, and the calling transaction then rolls back as well. `nullif(?, 0)` on `_id`,
        // the 16th placeholder, turns an id of 0 into NULL, so an object whose id is still 0 does
        // not insert a literal 0 key.
        return "INSERT OR ABORT INTO `DriverDailyDocument` (`dateTime`,`driverDailyId`,`documentType`,`note`,`referenceNumber`,`userServerId`,`address`,`city`,`cost`,`country`,`fuelType`,`liters`,`odometerKm`,`state`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      // Binds the placeholders in the column-list order above. Nullable getters bind NULL when
      // they return null, and converted fields bind NULL when the converter returns null.
      // driverDailyId, userServerId, id and versionNum are bound with bindLong and have no null
      // check.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DriverDailyDocument value) {
        // dateTime is stored as the Long that the converter produces. A null timestamp leaves
        // column 1 NULL, not 0.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getDriverDailyId());
        // The document type is stored as the converter's text. The Flow queries compare this
        // column with literals such as 'FUEL_RECEIPT', so the converter's output decides which
        // rows they match.
        final String _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        // Cost, liters and odometerKm are bound with bindDouble as floating-point values, and each
        // stays NULL when its getter returns null.
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        final String _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        // This value feeds the nullif in the SQL: an id of 0 is stored as NULL, and any other id
        // is inserted exactly as given.
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        // The sid maps to the `serverId` column, and a null sid binds NULL.
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        // restState is stored as the converter's text. The Flow queries drop rows whose text is
        // 'DELETING', so this value controls whether a row is visible to them.
        final String _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
      }
    };
    this.__deletionAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes the row with this key whatever its other columns hold. A key with no row counts
        // as 0 rows deleted and does not throw.
        return "DELETE FROM `DriverDailyDocument` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DriverDailyDocument value) {
        // The single placeholder is the object's id, read at the moment delete runs.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverDailyDocument = new EntityDeletionOrUpdateAdapter<DriverDailyDocument>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SET list also writes `_id`, with the same id bound at positions 16 and 21, so the
        // key itself does not change. OR ABORT throws on a constraint clash, and the caller's
        // transaction is then rolled back.
        return "UPDATE OR ABORT `DriverDailyDocument` SET `dateTime` = ?,`driverDailyId` = ?,`documentType` = ?,`note` = ?,`referenceNumber` = ?,`userServerId` = ?,`address` = ?,`city` = ?,`cost` = ?,`country` = ?,`fuelType` = ?,`liters` = ?,`odometerKm` = ?,`state` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DriverDailyDocument value) {
        // Positions 1 to 20 repeat the insert binding. The one difference is that the id at
        // position 16 is bound as-is, because this SQL has no nullif.
        final Long _tmp = __converters.dateTimeToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getDriverDailyId());
        final String _tmp_1 = __converters.documentTypeToString(value.getDocumentType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getReferenceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferenceNumber());
        }
        stmt.bindLong(6, value.getUserServerId());
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getCity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCity());
        }
        if (value.getCost() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getCost());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCountry());
        }
        final String _tmp_2 = __converters.fuelTypeToString(value.getFuelType());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getLiters() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLiters());
        }
        if (value.getOdometerKm() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOdometerKm());
        }
        final String _tmp_3 = __converters.stateToString(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        if (value.getVehicleAssetId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getVehicleAssetId());
        }
        // `_id` in SET receives the same value as the WHERE key at position 21, so the key is
        // rewritten with itself.
        stmt.bindLong(16, value.getId());
        stmt.bindLong(17, value.getVersionNum());
        if (value.getSid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSid());
        }
        final Long _tmp_4 = __converters.dateTimeToTimestamp(value.getLastChangedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        final String _tmp_5 = __converters.restStateToString(value.getRestState());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        // The WHERE key is the object's own id. If the id on the object is changed before update,
        // the statement targets the row holding the new id, not the old one.
        stmt.bindLong(21, value.getId());
      }
    };
  }

  /**
   * Inserts every element in one transaction, so either all rows are written or none are kept if
   * one insert throws. The returned list holds one row id per element, in input order. An empty
   * list commits an empty transaction and returns an empty list.
   */
  @Override
  public Object _insert(final List<? extends DriverDailyDocument> obj,
      final Continuation<? super List<Long>> p1) {
    // Passing true marks the block as transactional, so CoroutinesRoom runs it on the database's
    // transaction dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        // setTransactionSuccessful comes only after the insert returns. If the insert throws, that
        // call is skipped and endTransaction in the finally block rolls back every row of this
        // call.
        try {
          final List<Long> _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Returns the row id of the one inserted row. A constraint failure follows the same
   * throw-and-roll-back path as the list version.
   */
  @Override
  public Object _insert(final DriverDailyDocument obj, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId executes the cached INSERT with this object's values bound and
          // yields the new row id.
          final Long _result = __insertionAdapterOfDriverDailyDocument.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Returns the count of rows removed: 1 if a row with the object's `_id` existed, 0 otherwise.
   */
  @Override
  public Object delete(final DriverDailyDocument obj, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // _total starts at 0 and adds the adapter's count, so a missing row reports 0 without an
        // exception.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Deletes each element by its `_id` in one transaction and returns the summed count. For
   * example, three objects of which one has no row yield 2, and an empty list yields 0.
   */
  @Override
  public Object delete(final List<? extends DriverDailyDocument> obj,
      final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per element and sums the affected-row counts.
          _total +=__deletionAdapterOfDriverDailyDocument.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Returns the number of rows changed: 1 when the `_id` exists, 0 when it does not. A missing row
   * is not inserted.
   */
  @Override
  public Object update(final DriverDailyDocument obj, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // A 0 here is the only signal that the id had no row, because the UPDATE itself does not
          // fail.
          _total +=__updateAdapterOfDriverDailyDocument.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Updates each element by its own `_id` inside one transaction and returns the total. If one
   * element throws, the updates already applied in this call roll back too.
   */
  @Override
  public Object update(final List<? extends DriverDailyDocument> obj,
      final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfDriverDailyDocument.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Runs the superclass implementation inside withTransaction. The database calls it makes through
   * the continuation __cont commit together, or roll back together if it throws. Which rows it
   * writes is decided by the superclass body.
   */
  @Override
  @Nullable
  public Object updateOrInsertWithMedia(
      @NonNull final DriverDailyDocumentWithMedia driverDailyDocumentWithMedia,
      @NonNull final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DriverDailyDocumentDao_Impl.super.updateOrInsertWithMedia(driverDailyDocumentWithMedia, __cont), $completion);
  }

  /**
   * Wraps the superclass's update for the checkVersionNumber and incrementVersionNumber flags in
   * one transaction, so whatever reads and writes that body performs commit or roll back as a
   * unit.
   */
  @Override
  @Nullable
  public Object update(@NonNull final DriverDailyDocument obj, final boolean checkVersionNumber,
      final boolean incrementVersionNumber, @NonNull final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DriverDailyDocumentDao_Impl.super.update(obj, checkVersionNumber, incrementVersionNumber, __cont), $completion);
  }

  /**
   * Emits one user's fuel receipts with their media and emits again after any change to
   * DriverDailyDocument or DriverDailyDocumentMedia. Rows whose restState or documentType is NULL
   * are also left out, because comparing NULL with != or = gives NULL in SQL and fails the WHERE
   * clause.
   */
  @Override
  @NonNull
  public Flow<List<DriverDailyDocumentWithMedia>> getFuelReceipts(final long userServerId) {
    // 'DELETING' and 'FUEL_RECEIPT' are matched as text, so a row is kept or dropped according to
    // the exact strings Converters stored for it.
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType = 'FUEL_RECEIPT'";
    // The statement is taken from Room's pool with one bind slot and bound once here. The Flow
    // runs this same statement again on every change, so it cannot be released at the end of
    // call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // Both table names are listed because the result depends on media rows as well as documents. A
    // write to either table re-runs call().
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia",
        "DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      @NonNull
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        // The transaction makes the document query and the media query read the same committed
        // state, so media cannot be paired with a document set that changed between the two reads.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // Maps each document `_id` to the list its media will be added to. The first pass over
            // the cursor only registers keys, and a repeated `_id` reuses the list already stored.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionDriverDailyMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyMedia.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds to before the first row so the second loop starts at row 0. Without this the
            // second loop would find the cursor already past the end and return an empty list.
            _cursor.moveToPosition(-1);
            // Fills the lists in place with a batched IN query keyed on every collected `_id`.
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyMedia);
            // The capacity equals the row count because each cursor row becomes exactly one
            // DriverDailyDocumentWithMedia.
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              // A row in which every column is NULL gives a null document, which is still wrapped
              // with a media list. A single non-NULL column is enough to build a full object.
              final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState);
              if (_tmpIsNull) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                // driverDailyId, userServerId, id and versionNum are read with getLong and no null
                // check, unlike the nullable columns around them.
                _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                // documentTypeFromString receives null for a NULL column, and whatever it returns
                // for null is what the document holds.
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _item.setNote(null);
                } else {
                  _item.setNote(_cursor.getString(_cursorIndexOfNote));
                }
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _item.setReferenceNumber(null);
                } else {
                  _item.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                }
                _item.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _item.setAddress(null);
                } else {
                  _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                }
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _item.setCity(null);
                } else {
                  _item.setCity(_cursor.getString(_cursorIndexOfCity));
                }
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _item.setCost(null);
                } else {
                  _item.setCost(_cursor.getDouble(_cursorIndexOfCost));
                }
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _item.setCountry(null);
                } else {
                  _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _item.setLiters(null);
                } else {
                  _item.setLiters(_cursor.getDouble(_cursorIndexOfLiters));
                }
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _item.setOdometerKm(null);
                } else {
                  _item.setOdometerKm(_cursor.getDouble(_cursorIndexOfOdometerKm));
                }
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_3));
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _item.setVehicleAssetId(null);
                } else {
                  _item.setVehicleAssetId(_cursor.getLong(_cursorIndexOfVehicleAssetId));
                }
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                // A NULL serverId becomes a null sid rather than 0, which keeps rows the server
                // has not assigned an id apart from a real id of 0.
                _item.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // Fetches the list that the helper filled for this row's `_id`. If the key is
              // absent, a fresh empty list stands in, so the wrapper always gets a list.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyMediaCollection = _collectionDriverDailyMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyMediaCollection == null) {
                _tmpDriverDailyMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              }
              final DriverDailyDocumentWithMedia _item_1 = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyMediaCollection);
              _result.add(_item_1);
            }
            // This transaction only reads, but marking it successful lets endTransaction commit
            // instead of rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled statement once the Flow's callable is garbage collected. Releasing it
      // earlier would break the next re-run of the Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like getFuelReceipts but keeps every document type except 'FUEL_RECEIPT' and 'PDF'. NOT
   * IN on a NULL documentType yields NULL, so documents with no type are excluded here as well, as
   * are rows with a NULL restState.
   */
  @Override
  @NonNull
  public Flow<List<DriverDailyDocumentWithMedia>> getAllExceptFuelReceiptsAndPdfsWithMedia(
      final long userServerId) {
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userServerId);
    // Listens to the same two tables as getFuelReceipts, so a media change on any document
    // re-emits the whole list.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia",
        "DriverDailyDocument"}, new Callable<List<DriverDailyDocumentWithMedia>>() {
      @Override
      @NonNull
      public List<DriverDailyDocumentWithMedia> call() throws Exception {
        // Reads documents and media under one transaction so the pairing reflects a single
        // committed state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // The key map starts empty, and each distinct `_id` in the result gets one empty list
            // before the helper runs.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionDriverDailyMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyMedia.put(_tmpKey, _tmpRelation);
              }
            }
            // Rewinds after the key pass so the entity pass below starts from the first row again.
            _cursor.moveToPosition(-1);
            // Media rows are loaded here for the whole result in as few queries as the bind limit
            // allows, not one query per document.
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyMedia);
            final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DriverDailyDocument _item;
              final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState);
              if (_tmpIsNull) {
                _item = null;
              } else {
                _item = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _item.setNote(null);
                } else {
                  _item.setNote(_cursor.getString(_cursorIndexOfNote));
                }
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _item.setReferenceNumber(null);
                } else {
                  _item.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                }
                _item.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _item.setAddress(null);
                } else {
                  _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                }
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _item.setCity(null);
                } else {
                  _item.setCity(_cursor.getString(_cursorIndexOfCity));
                }
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _item.setCost(null);
                } else {
                  _item.setCost(_cursor.getDouble(_cursorIndexOfCost));
                }
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _item.setCountry(null);
                } else {
                  _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _item.setLiters(null);
                } else {
                  _item.setLiters(_cursor.getDouble(_cursorIndexOfLiters));
                }
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _item.setOdometerKm(null);
                } else {
                  _item.setOdometerKm(_cursor.getDouble(_cursorIndexOfOdometerKm));
                }
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_3));
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _item.setVehicleAssetId(null);
                } else {
                  _item.setVehicleAssetId(_cursor.getLong(_cursorIndexOfVehicleAssetId));
                }
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                _item.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // Empty-list fallback keeps the media collection non-null for every wrapper added to
              // _result.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyMediaCollection = _collectionDriverDailyMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyMediaCollection == null) {
                _tmpDriverDailyMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              }
              final DriverDailyDocumentWithMedia _item_1 = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyMediaCollection);
              _result.add(_item_1);
            }
            // Commits the read-only transaction, and the finally blocks then close the cursor and
            // end it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Released only on garbage collection because each emission re-executes _statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the document with the given `_id` and its media, or null when no row has that id. It
   * re-emits after any write to either table, including writes to unrelated rows, and the value
   * emitted can be the same as before.
   */
  @Override
  @NonNull
  public Flow<DriverDailyDocumentWithMedia> getWithMedia(final long id) {
    // `_id` is the key, so at most one row comes back.
    final String _sql = "SELECT * FROM DriverDailyDocument WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"DriverDailyDocumentMedia",
        "DriverDailyDocument"}, new Callable<DriverDailyDocumentWithMedia>() {
      @Override
      @Nullable
      public DriverDailyDocumentWithMedia call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverDailyId");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "documentType");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceNumber");
            final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "userServerId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
            final int _cursorIndexOfLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "liters");
            final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleAssetId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "versionNum");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
            final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
            // The same key map and helper are used even though at most one row matches, so the
            // media query runs with one placeholder.
            final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionDriverDailyMedia.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
                _collectionDriverDailyMedia.put(_tmpKey, _tmpRelation);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyMedia);
            final DriverDailyDocumentWithMedia _result;
            // moveToFirst both rewinds after the key pass and reports whether a row exists. Only
            // the first row is turned into a result.
            if (_cursor.moveToFirst()) {
              final DriverDailyDocument _tmpItem;
              final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfDriverDailyId) && _cursor.isNull(_cursorIndexOfDocumentType) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfReferenceNumber) && _cursor.isNull(_cursorIndexOfUserServerId) && _cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCost) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfFuelType) && _cursor.isNull(_cursorIndexOfLiters) && _cursor.isNull(_cursorIndexOfOdometerKm) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfVehicleAssetId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVersionNum) && _cursor.isNull(_cursorIndexOfSid) && _cursor.isNull(_cursorIndexOfLastChangedDate) && _cursor.isNull(_cursorIndexOfRestState);
              if (_tmpIsNull) {
                _tmpItem = null;
              } else {
                _tmpItem = new DriverDailyDocument();
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpItem.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
                _tmpItem.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                _tmpItem.setDocumentType(__converters.documentTypeFromString(_tmp_1));
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpItem.setNote(null);
                } else {
                  _tmpItem.setNote(_cursor.getString(_cursorIndexOfNote));
                }
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _tmpItem.setReferenceNumber(null);
                } else {
                  _tmpItem.setReferenceNumber(_cursor.getString(_cursorIndexOfReferenceNumber));
                }
                _tmpItem.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId));
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _tmpItem.setAddress(null);
                } else {
                  _tmpItem.setAddress(_cursor.getString(_cursorIndexOfAddress));
                }
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _tmpItem.setCity(null);
                } else {
                  _tmpItem.setCity(_cursor.getString(_cursorIndexOfCity));
                }
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpItem.setCost(null);
                } else {
                  _tmpItem.setCost(_cursor.getDouble(_cursorIndexOfCost));
                }
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _tmpItem.setCountry(null);
                } else {
                  _tmpItem.setCountry(_cursor.getString(_cursorIndexOfCountry));
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _tmpItem.setFuelType(__converters.fuelTypeFromString(_tmp_2));
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpItem.setLiters(null);
                } else {
                  _tmpItem.setLiters(_cursor.getDouble(_cursorIndexOfLiters));
                }
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpItem.setOdometerKm(null);
                } else {
                  _tmpItem.setOdometerKm(_cursor.getDouble(_cursorIndexOfOdometerKm));
                }
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _tmpItem.setState(__converters.stateFromString(_tmp_3));
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpItem.setVehicleAssetId(null);
                } else {
                  _tmpItem.setVehicleAssetId(_cursor.getLong(_cursorIndexOfVehicleAssetId));
                }
                _tmpItem.setId(_cursor.getLong(_cursorIndexOfId));
                _tmpItem.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum));
                _tmpItem.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                _tmpItem.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                _tmpItem.setRestState(__converters.restStateFromString(_tmp_5));
              }
              // Starts as null and is filled from the map for this document's `_id`. An empty list
              // replaces a missing entry.
              ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyMediaCollection_1 = null;
              _tmpDriverDailyMediaCollection_1 = _collectionDriverDailyMedia.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpDriverDailyMediaCollection_1 == null) {
                _tmpDriverDailyMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
              }
              _result = new DriverDailyDocumentWithMedia(_tmpItem,_tmpDriverDailyMediaCollection_1);
            } else {
              // With no matching row the Flow emits null, not a wrapper around a null document.
              _result = null;
            }
            // Marked successful even when _result is null, so the read transaction commits in both
            // cases.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a caller-built query without a transaction (the false argument) and with a cancellation
   * signal, so cancelling the coroutine can stop the SQLite query midway. Each row goes through
   * __entityFromCursor, which accepts a projection that holds only some of the columns.
   */
  @Override
  public Object getViaQuery(@NonNull final SupportSQLiteQuery query,
      final Continuation<? super List<? extends DriverDailyDocument>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocument>>() {
      @Override
      @NonNull
      public List<? extends DriverDailyDocument> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // The list is sized to the row count, and an empty result returns an empty list, not
          // null.
          final List<DriverDailyDocument> _result = new ArrayList<DriverDailyDocument>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            _item = __entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  /**
   * Reads column 0 of the first row only, whatever that column is named. No rows and a NULL value
   * both give null. For example, SELECT MAX(versionNum) on no matching rows returns one NULL row
   * and so yields null.
   */
  @Override
  public Object getLongViaQuery(@NonNull final SupportSQLiteQuery query,
      final Continuation<? super Long> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Long _result;
          // Any rows after the first are ignored.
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
    }, p1);
  }

  /**
   * Pairs serverId with `_id` for each row, looking both up by column name. If the projection
   * lacks either column, that side is 0 for every row instead of an error.
   */
  @Override
  public Object getLocalIdsByServerIdsViaQuery(@NonNull final SupportSQLiteQuery query,
      final Continuation<? super List<ServerIdToLocalId>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      @NonNull
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // CursorUtil.getColumnIndex returns -1 for a missing name, and that -1 is what the
          // checks below test.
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
            final long _tmpLocalId;
            if (_cursorIndexOfId == -1) {
              _tmpLocalId = 0;
            } else {
              _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            }
            // Each row yields one ServerIdToLocalId, constructed with the server id first and the
            // local id second.
            _item = new ServerIdToLocalId(_tmpServerId,_tmpLocalId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  /**
   * Collects column 0 of every row regardless of its name. NULL values stay in the list as null
   * entries, so the list's size equals the row count.
   */
  @Override
  public Object getServerIdsViaQuery(@NonNull final SupportSQLiteQuery query,
      final Continuation<? super List<Long>> p1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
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
    }, p1);
  }

  /**
   * Returns an empty list: no converter class has to be supplied from outside, because Converters
   * is created directly in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Fills each list in _map with the DriverDailyDocumentMedia rows whose modelReferenceId equals
   * that list's key. Keys with no media keep their empty list. It runs on the caller's cursor
   * thread and inside the caller's transaction, so the Flow readers see media consistent with the
   * documents they just read.
   */
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      @NonNull final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // With no document keys there is nothing to look up, so no media query runs.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys are copied into inner maps of at most MAX_BIND_PARAMETER_CNT entries, and each full
      // map is passed back into this method. The inner maps hold the same ArrayList objects as
      // _map, so rows loaded for a chunk land in the caller's lists. With the limit at 999, 2,500
      // keys run as chunks of 999, 999 and 502.
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched and then replaced with a new map instead of being cleared, so
        // the next keys start a fresh chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk. When the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here and nothing remains.
      if (_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      // Returns so the single-query path below does not run again over the full, oversized key
      // set.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only the six media columns this method reads. The IN list gets one placeholder per
    // key, so three keys give IN (?,?,?).
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The key count is the only source of bind arguments, so _argCount equals _inputSize, which
    // stays within the limit after the split above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in LongSparseArray order, which is ascending, one per placeholder starting at
    // index 1.
    for (int _i = 0; _i < _map.size(); _i++) {
      final long _item = _map.keyAt(_i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This is a plain query on the current thread with no cancellation signal, because the caller
    // already holds the transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // Without a modelReferenceId column the rows cannot be matched to documents, so the method
      // returns and the lists stay empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelReferenceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
      while (_cursor.moveToNext()) {
        // modelReferenceId links a media row to its document's `_id` and picks the list this row
        // is added to.
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        // A row whose key is not in this map is skipped. The IN list is built from this map's
        // keys, so a returned row normally finds its list.
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1;
          _item_1 = new DriverDailyDocumentMedia();
          if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
            // absolutePath is assigned directly as a field, while the other properties go through
            // setters.
            _item_1.absolutePath = null;
          } else {
            _item_1.absolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
          }
          _item_1.setModelReferenceId(_cursor.getLong(_cursorIndexOfModelReferenceId));
          _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          // A NULL serverId stays null on the media object, the same way as sid on documents.
          _item_1.setSid(_cursor.isNull(_cursorIndexOfSid) ? null : _cursor.getLong(_cursorIndexOfSid));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastChangedDate);
          }
          _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfRestState)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfRestState);
          }
          _item_1.setRestState(__converters.restStateFromString(_tmp_1));
          // Appending to the shared list makes the row visible to the caller, whose wrappers hold
          // these same list objects.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the current cursor row to a new DriverDailyDocument by column name. A column missing from
   * the projection (index -1) is skipped, and the object keeps its default for that field. For
   * example, SELECT _id, serverId fills only the id and sid. A NULL in a converted column passes
   * null to its converter.
   */
  private DriverDailyDocument __entityFromCursor(Cursor cursor) {
    // Cursor.getColumnIndex returns -1 for an absent name, and each block below checks for -1
    // before reading.
    final int _columnIndexOfDateTime = cursor.getColumnIndex("dateTime");
    final int _columnIndexOfDriverDailyId = cursor.getColumnIndex("driverDailyId");
    final int _columnIndexOfDocumentType = cursor.getColumnIndex("documentType");
    final int _columnIndexOfNote = cursor.getColumnIndex("note");
    final int _columnIndexOfReferenceNumber = cursor.getColumnIndex("referenceNumber");
    final int _columnIndexOfUserServerId = cursor.getColumnIndex("userServerId");
    final int _columnIndexOfAddress = cursor.getColumnIndex("address");
    final int _columnIndexOfCity = cursor.getColumnIndex("city");
    final int _columnIndexOfCost = cursor.getColumnIndex("cost");
    final int _columnIndexOfCountry = cursor.getColumnIndex("country");
    final int _columnIndexOfFuelType = cursor.getColumnIndex("fuelType");
    final int _columnIndexOfLiters = cursor.getColumnIndex("liters");
    final int _columnIndexOfOdometerKm = cursor.getColumnIndex("odometerKm");
    final int _columnIndexOfState = cursor.getColumnIndex("state");
    final int _columnIndexOfVehicleAssetId = cursor.getColumnIndex("vehicleAssetId");
    final int _columnIndexOfId = cursor.getColumnIndex("_id");
    final int _columnIndexOfVersionNum = cursor.getColumnIndex("versionNum");
    final int _columnIndexOfSid = cursor.getColumnIndex("serverId");
    final int _columnIndexOfLastChangedDate = cursor.getColumnIndex("lastChangedDate");
    final int _columnIndexOfRestState = cursor.getColumnIndex("restState");
    final DriverDailyDocument _item = new DriverDailyDocument();
    if (_columnIndexOfDateTime != -1) {
      final Long _tmp;
      if (cursor.isNull(_columnIndexOfDateTime)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_columnIndexOfDateTime);
      }
      _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
    }
    // driverDailyId is a long column read with getLong and no NULL check, like userServerId, id
    // and versionNum below.
    if (_columnIndexOfDriverDailyId != -1) {
      _item.setDriverDailyId(cursor.getLong(_columnIndexOfDriverDailyId));
    }
    if (_columnIndexOfDocumentType != -1) {
      final String _tmp_1;
      if (cursor.isNull(_columnIndexOfDocumentType)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_columnIndexOfDocumentType);
      }
      _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
    }
    if (_columnIndexOfNote != -1) {
      if (cursor.isNull(_columnIndexOfNote)) {
        _item.setNote(null);
      } else {
        _item.setNote(cursor.getString(_columnIndexOfNote));
      }
    }
    if (_columnIndexOfReferenceNumber != -1) {
      if (cursor.isNull(_columnIndexOfReferenceNumber)) {
        _item.setReferenceNumber(null);
      } else {
        _item.setReferenceNumber(cursor.getString(_columnIndexOfReferenceNumber));
      }
    }
    if (_columnIndexOfUserServerId != -1) {
      _item.setUserServerId(cursor.getLong(_columnIndexOfUserServerId));
    }
    if (_columnIndexOfAddress != -1) {
      if (cursor.isNull(_columnIndexOfAddress)) {
        _item.setAddress(null);
      } else {
        _item.setAddress(cursor.getString(_columnIndexOfAddress));
      }
    }
    if (_columnIndexOfCity != -1) {
      if (cursor.isNull(_columnIndexOfCity)) {
        _item.setCity(null);
      } else {
        _item.setCity(cursor.getString(_columnIndexOfCity));
      }
    }
    if (_columnIndexOfCost != -1) {
      if (cursor.isNull(_columnIndexOfCost)) {
        _item.setCost(null);
      } else {
        _item.setCost(cursor.getDouble(_columnIndexOfCost));
      }
    }
    if (_columnIndexOfCountry != -1) {
      if (cursor.isNull(_columnIndexOfCountry)) {
        _item.setCountry(null);
      } else {
        _item.setCountry(cursor.getString(_columnIndexOfCountry));
      }
    }
    if (_columnIndexOfFuelType != -1) {
      final String _tmp_2;
      if (cursor.isNull(_columnIndexOfFuelType)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_columnIndexOfFuelType);
      }
      _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
    }
    if (_columnIndexOfLiters != -1) {
      if (cursor.isNull(_columnIndexOfLiters)) {
        _item.setLiters(null);
      } else {
        _item.setLiters(cursor.getDouble(_columnIndexOfLiters));
      }
    }
    if (_columnIndexOfOdometerKm != -1) {
      if (cursor.isNull(_columnIndexOfOdometerKm)) {
        _item.setOdometerKm(null);
      } else {
        _item.setOdometerKm(cursor.getDouble(_columnIndexOfOdometerKm));
      }
    }
    if (_columnIndexOfState != -1) {
      final String _tmp_3;
      if (cursor.isNull(_columnIndexOfState)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_columnIndexOfState);
      }
      _item.setState(__converters.stateFromString(_tmp_3));
    }
    if (_columnIndexOfVehicleAssetId != -1) {
      if (cursor.isNull(_columnIndexOfVehicleAssetId)) {
        _item.setVehicleAssetId(null);
      } else {
        _item.setVehicleAssetId(cursor.getLong(_columnIndexOfVehicleAssetId));
      }
    }
    // The id is set only when `_id` is in the projection. Otherwise the object keeps its default
    // id, and such an object passed to delete or update would target the row with that id.
    if (_columnIndexOfId != -1) {
      _item.setId(cursor.getLong(_columnIndexOfId));
    }
    if (_columnIndexOfVersionNum != -1) {
      _item.setVersionNum(cursor.getLong(_columnIndexOfVersionNum));
    }
    if (_columnIndexOfSid != -1) {
      _item.setSid(cursor.isNull(_columnIndexOfSid) ? null : cursor.getLong(_columnIndexOfSid));
    }
    if (_columnIndexOfLastChangedDate != -1) {
      final Long _tmp_4;
      if (cursor.isNull(_columnIndexOfLastChangedDate)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getLong(_columnIndexOfLastChangedDate);
      }
      _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
    }
    if (_columnIndexOfRestState != -1) {
      final String _tmp_5;
      if (cursor.isNull(_columnIndexOfRestState)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_columnIndexOfRestState);
      }
      _item.setRestState(__converters.restStateFromString(_tmp_5));
    }
    // The caller owns the returned object. A new instance is created per row, so the objects in
    // getViaQuery's list are independent of each other.
    return _item;
  }
}
