/*
 * Runs caller-supplied SQL queries on a background coroutine and turns the resulting cursor rows
 * into driver daily documents with their media, single long values, server-to-local id pairs, or
 * lists of server ids. Each public method wraps its cursor work in a Callable handed to
 * CoroutinesRoom.execute with a cancellation signal, and closes the cursor in a finally block.
 * getViaQuery reads its cursor twice. The first pass registers each row's _id with an empty media
 * list, the private fetch helper fills those lists from one batched IN query, and the second pass
 * builds each document and pairs it with its list. A single Converters instance turns stored
 * timestamps and strings into typed values for every mapping step.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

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

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentReadOnlyDao_Impl extends DriverDailyDocumentReadOnlyDao {
  // Shared by the document mapping and the media helper. dateTimeFromTimestamp handles both
  // timestamp columns, and the various FromString methods handle the string-coded columns.
  private final Converters __converters = new Converters();

  // Every query and every coroutine execution in this class goes through this database reference.
  private final RoomDatabase __db;

  // The same AppDatabase is handed to the superclass and kept locally as a RoomDatabase for the
  // query helpers.
  public DriverDailyDocumentReadOnlyDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
  }

  // Columns are looked up by name, so the query may select any subset of them. A column the query
  // omits is simply not set on the item. Media is attached by matching each row's _id against the
  // media modelReferenceId.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverDailyDocumentWithMedia>> arg1) {
    // The signal ties the database work to the coroutine, so cancelling the caller can abort the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument false means the Callable is not wrapped in a transaction. The result is
    // delivered through the continuation arg1.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocumentWithMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentWithMedia> call() throws Exception {
        // Passing true lets DBUtil copy the cursor into memory when needed. This cursor is walked
        // twice, so that matters here.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, true, null);
        try {
          // getColumnIndex returns -1 for a column the query did not select, instead of throwing.
          // Every -1 below causes that field to be skipped.
          final int _cursorIndexOfDateTime1 = CursorUtil.getColumnIndex(_cursor, "dateTime");
          final int _cursorIndexOfDriverDailyId1 = CursorUtil.getColumnIndex(_cursor, "driverDailyId");
          final int _cursorIndexOfDocumentType1 = CursorUtil.getColumnIndex(_cursor, "documentType");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndex(_cursor, "note");
          final int _cursorIndexOfReferenceNumber1 = CursorUtil.getColumnIndex(_cursor, "referenceNumber");
          final int _cursorIndexOfUserServerId1 = CursorUtil.getColumnIndex(_cursor, "userServerId");
          final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfCity1 = CursorUtil.getColumnIndex(_cursor, "city");
          final int _cursorIndexOfCost1 = CursorUtil.getColumnIndex(_cursor, "cost");
          final int _cursorIndexOfCountry1 = CursorUtil.getColumnIndex(_cursor, "country");
          final int _cursorIndexOfFuelType1 = CursorUtil.getColumnIndex(_cursor, "fuelType");
          final int _cursorIndexOfLiters1 = CursorUtil.getColumnIndex(_cursor, "liters");
          final int _cursorIndexOfOdometerKm1 = CursorUtil.getColumnIndex(_cursor, "odometerKm");
          final int _cursorIndexOfState1 = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfVehicleAssetId1 = CursorUtil.getColumnIndex(_cursor, "vehicleAssetId");
          final int _cursorIndexOfId1 = CursorUtil.getColumnIndex(_cursor, "_id");
          final int _cursorIndexOfVersionNum1 = CursorUtil.getColumnIndex(_cursor, "versionNum");
          final int _cursorIndexOfSid1 = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate1 = CursorUtil.getColumnIndex(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState1 = CursorUtil.getColumnIndex(_cursor, "restState");
          // Keyed by document _id. Each value starts empty and is filled in place by the fetch
          // helper before any document is built.
          final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
          // First pass: when two rows share an _id, they share one list, because an existing entry
          // is reused rather than replaced.
          while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId1);
            ArrayList<DriverDailyDocumentMedia> _tmpMediaCollection = _collectionMedia.get(_tmpKey);
            if (_tmpMediaCollection == null) {
              _tmpMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
              _collectionMedia.put(_tmpKey, _tmpMediaCollection);
            }
          }
          // Rewinds to before the first row, so the second loop's moveToNext starts again at row
          // 0.
          _cursor.moveToPosition(-1);
          // A single query, or one query per batch, fills every list at once instead of one query
          // per document.
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionMedia);
          final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            // A document is built only if at least one selected column is non-null. A row where
            // every present column is NULL gives a null document, but it is still added to the
            // result together with its media list.
            if (!((_cursorIndexOfDateTime1 == -1 || _cursor.isNull(_cursorIndexOfDateTime1)) && (_cursorIndexOfDriverDailyId1 == -1 || _cursor.isNull(_cursorIndexOfDriverDailyId1)) && (_cursorIndexOfDocumentType1 == -1 || _cursor.isNull(_cursorIndexOfDocumentType1)) && (_cursorIndexOfNote1 == -1 || _cursor.isNull(_cursorIndexOfNote1)) && (_cursorIndexOfReferenceNumber1 == -1 || _cursor.isNull(_cursorIndexOfReferenceNumber1)) && (_cursorIndexOfUserServerId1 == -1 || _cursor.isNull(_cursorIndexOfUserServerId1)) && (_cursorIndexOfAddress1 == -1 || _cursor.isNull(_cursorIndexOfAddress1)) && (_cursorIndexOfCity1 == -1 || _cursor.isNull(_cursorIndexOfCity1)) && (_cursorIndexOfCost1 == -1 || _cursor.isNull(_cursorIndexOfCost1)) && (_cursorIndexOfCountry1 == -1 || _cursor.isNull(_cursorIndexOfCountry1)) && (_cursorIndexOfFuelType1 == -1 || _cursor.isNull(_cursorIndexOfFuelType1)) && (_cursorIndexOfLiters1 == -1 || _cursor.isNull(_cursorIndexOfLiters1)) && (_cursorIndexOfOdometerKm1 == -1 || _cursor.isNull(_cursorIndexOfOdometerKm1)) && (_cursorIndexOfState1 == -1 || _cursor.isNull(_cursorIndexOfState1)) && (_cursorIndexOfVehicleAssetId1 == -1 || _cursor.isNull(_cursorIndexOfVehicleAssetId1)) && (_cursorIndexOfId1 == -1 || _cursor.isNull(_cursorIndexOfId1)) && (_cursorIndexOfVersionNum1 == -1 || _cursor.isNull(_cursorIndexOfVersionNum1)) && (_cursorIndexOfSid1 == -1 || _cursor.isNull(_cursorIndexOfSid1)) && (_cursorIndexOfLastChangedDate1 == -1 || _cursor.isNull(_cursorIndexOfLastChangedDate1)) && (_cursorIndexOfRestState1 == -1 || _cursor.isNull(_cursorIndexOfRestState1)))) {
              _item = new DriverDailyDocument();
              if (_cursorIndexOfDateTime1 != -1) {
                final Long _tmp_1;
                // A NULL timestamp reaches the converter as null, and the converter decides what
                // that maps to.
                if (_cursor.isNull(_cursorIndexOfDateTime1)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTime1);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp_1));
              }
              if (_cursorIndexOfDriverDailyId1 != -1) {
                // Read without a null check. A NULL in this column reads as 0 through
                // Cursor.getLong.
                _item.setDriverDailyId(_cursor.getLong(_cursorIndexOfDriverDailyId1));
              }
              if (_cursorIndexOfDocumentType1 != -1) {
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDocumentType1)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfDocumentType1);
                }
                // The stored string is turned into the document type by the converter. A NULL is
                // passed on as null.
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_2));
              }
              if (_cursorIndexOfNote1 != -1) {
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfNote1)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfNote1);
                }
                _item.setNote(_tmp_3);
              }
              if (_cursorIndexOfReferenceNumber1 != -1) {
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfReferenceNumber1)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getString(_cursorIndexOfReferenceNumber1);
                }
                _item.setReferenceNumber(_tmp_4);
              }
              if (_cursorIndexOfUserServerId1 != -1) {
                // Like driverDailyId, this is read as a primitive, so NULL becomes 0.
                _item.setUserServerId(_cursor.getLong(_cursorIndexOfUserServerId1));
              }
              if (_cursorIndexOfAddress1 != -1) {
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAddress1)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfAddress1);
                }
                _item.setAddress(_tmp_5);
              }
              if (_cursorIndexOfCity1 != -1) {
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCity1)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getString(_cursorIndexOfCity1);
                }
                _item.setCity(_tmp_6);
              }
              if (_cursorIndexOfCost1 != -1) {
                // A boxed Double keeps a missing cost (null) distinct from a cost of 0.0. liters
                // and odometerKm below work the same way.
                final Double _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCost1)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getDouble(_cursorIndexOfCost1);
                }
                _item.setCost(_tmp_7);
              }
              if (_cursorIndexOfCountry1 != -1) {
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfCountry1)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfCountry1);
                }
                _item.setCountry(_tmp_8);
              }
              if (_cursorIndexOfFuelType1 != -1) {
                final String _tmp_9;
                if (_cursor.isNull(_cursorIndexOfFuelType1)) {
                  _tmp_9 = null;
                } else {
                  _tmp_9 = _cursor.getString(_cursorIndexOfFuelType1);
                }
                // The fuel type is stored as a string and decoded by the converter. A NULL is
                // passed on as null.
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_9));
              }
              if (_cursorIndexOfLiters1 != -1) {
                final Double _tmp_10;
                if (_cursor.isNull(_cursorIndexOfLiters1)) {
                  _tmp_10 = null;
                } else {
                  _tmp_10 = _cursor.getDouble(_cursorIndexOfLiters1);
                }
                _item.setLiters(_tmp_10);
              }
              if (_cursorIndexOfOdometerKm1 != -1) {
                final Double _tmp_11;
                if (_cursor.isNull(_cursorIndexOfOdometerKm1)) {
                  _tmp_11 = null;
                } else {
                  _tmp_11 = _cursor.getDouble(_cursorIndexOfOdometerKm1);
                }
                _item.setOdometerKm(_tmp_11);
              }
              if (_cursorIndexOfState1 != -1) {
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfState1)) {
                  _tmp_12 = null;
                } else {
                  _tmp_12 = _cursor.getString(_cursorIndexOfState1);
                }
                // The state column goes through its own converter rather than being stored as a
                // raw string.
                _item.setState(__converters.stateFromString(_tmp_12));
              }
              if (_cursorIndexOfVehicleAssetId1 != -1) {
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId1)) {
                  _tmp_13 = null;
                } else {
                  _tmp_13 = _cursor.getLong(_cursorIndexOfVehicleAssetId1);
                }
                // The vehicle asset id stays boxed, so a NULL stays null instead of becoming 0.
                _item.setVehicleAssetId(_tmp_13);
              }
              if (_cursorIndexOfId1 != -1) {
                // The local id and versionNum are read as primitives. The same _id value is used
                // below as the media lookup key.
                _item.setId(_cursor.getLong(_cursorIndexOfId1));
              }
              if (_cursorIndexOfVersionNum1 != -1) {
                _item.setVersionNum(_cursor.getLong(_cursorIndexOfVersionNum1));
              }
              if (_cursorIndexOfSid1 != -1) {
                final Long _tmp_14;
                if (_cursor.isNull(_cursorIndexOfSid1)) {
                  _tmp_14 = null;
                } else {
                  _tmp_14 = _cursor.getLong(_cursorIndexOfSid1);
                }
                // serverId is nullable and is stored through setSid.
                _item.setSid(_tmp_14);
              }
              if (_cursorIndexOfLastChangedDate1 != -1) {
                final Long _tmp_15;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate1)) {
                  _tmp_15 = null;
                } else {
                  _tmp_15 = _cursor.getLong(_cursorIndexOfLastChangedDate1);
                }
                // Uses the same timestamp converter as dateTime, so both date fields follow the
                // same conversion rule.
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_15));
              }
              if (_cursorIndexOfRestState1 != -1) {
                final String _tmp_16;
                if (_cursor.isNull(_cursorIndexOfRestState1)) {
                  _tmp_16 = null;
                } else {
                  _tmp_16 = _cursor.getString(_cursorIndexOfRestState1);
                }
                // The restState column goes through its own converter.
                _item.setRestState(__converters.restStateFromString(_tmp_16));
              }
            } else  {
              _item = null;
            }
            // Looks up the list filled earlier for this row's _id. If no list is found, a fresh
            // empty one is used, so every DriverDailyDocumentWithMedia gets a non-null list.
            ArrayList<DriverDailyDocumentMedia> _tmpMediaCollection_1 = _collectionMedia.get(_cursor.getLong(_cursorIndexOfId1));
            if (_tmpMediaCollection_1 == null) {
              _tmpMediaCollection_1 = new ArrayList<DriverDailyDocumentMedia>();
            }
            // Results keep cursor order, one entry per row, including rows whose document is null.
            _result.add(new DriverDailyDocumentWithMedia(_item,_tmpMediaCollection_1));
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping or the media query throws.
          _cursor.close();
        }
      }
    }, arg1);
  }

  // Returns the first column of the first row as a Long. It returns null when the query yields no
  // rows or that value is NULL. For example, an empty result gives null, not 0.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super Long> arg1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // A single forward read is done here, so no copy is requested.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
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
    }, arg1);
  }

  // Builds one ServerIdToLocalId per row from the serverId and _id columns. If either column is
  // absent from the query, 0 is used in its place. A NULL value also reads as 0, because getLong
  // is used without a null check.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> arg1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            if (_cursorIndexOfSid == -1) {
              _tmpServerId = 0L;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfSid);
            }
            final long _tmpLocalId;
            if (_cursorIndexOfId == -1) {
              _tmpLocalId = 0L;
            } else {
              _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            }
            // The constructor takes the server id first and the local id second.
            _item = new ServerIdToLocalId(_tmpServerId,_tmpLocalId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, arg1);
  }

  // Collects the first column of every row. NULL values are kept as null entries, so the list size
  // always equals the row count.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<Long>> arg1) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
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
    }, arg1);
  }

  // Reports no converter classes. The Converters instance used here is created directly in the
  // field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills the lists in _map in place. Keys are document _ids, and they are matched against the
  // media modelReferenceId column. Nothing is returned, because the caller reads the same list
  // objects back from its own map.
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      @NonNull final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // With no keys there is nothing to look up, and no statement with zero placeholders is built.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into batches so each query stays within SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits the keys into chunks of MAX_BIND_PARAMETER_CNT (999). For example, 2,100 keys are
      // processed as 999, 999 and 102. Each chunk recurses into the path below, because its size
      // no longer exceeds the limit.
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Lists are copied by reference, so filling the inner map fills the lists the caller
        // holds.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk, such as the 102 keys in the example above. When the key
      // count is an exact multiple of the limit, _tmpIndex is 0 here and nothing more is sent.
      if (_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      // Returning here prevents the single-query path from running on the full, oversized key set.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    // Adds one ? placeholder per key, so the IN list has exactly _inputSize entries.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The keys are the only bound arguments, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indices start at 1, and keys are bound in the map's key order.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // Without a modelReferenceId column, no media row can be matched to a document, so every
      // list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Unlike the document mapping, these columns are required, and getColumnIndexOrThrow throws
      // if any is missing.
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelReferenceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose reference id is not a key in this map are skipped rather than creating new
        // entries.
        final ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1;
          _item_1 = new DriverDailyDocumentMedia();
          final String _tmpAbsolutePath;
          if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
            _tmpAbsolutePath = null;
          } else {
            _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
          }
          // absolutePath is assigned as a field, while the other values go through setters.
          _item_1.absolutePath = _tmpAbsolutePath;
          final long _tmpModelReferenceId;
          // modelReferenceId and _id are read as primitives, so a NULL would read as 0.
          _tmpModelReferenceId = _cursor.getLong(_cursorIndexOfModelReferenceId);
          _item_1.setModelReferenceId(_tmpModelReferenceId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          final Long _tmpSid;
          if (_cursor.isNull(_cursorIndexOfSid)) {
            _tmpSid = null;
          } else {
            _tmpSid = _cursor.getLong(_cursorIndexOfSid);
          }
          _item_1.setSid(_tmpSid);
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfLastChangedDate);
          }
          // The timestamp conversion matches the one used for documents.
          _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_1));
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfRestState)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfRestState);
          }
          _item_1.setRestState(__converters.restStateFromString(_tmp_2));
          // Appending to the shared list is what makes the media visible to getViaQuery's second
          // pass.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed on every exit path, including the early return when the key column is
      // absent.
      _cursor.close();
    }
  }
}
