/*
 * Stores and reads UnassignedInterEvent rows through Room. The constructor builds an insert
 * adapter and an update adapter. Each one binds the entity's fields to numbered SQL parameters and
 * turns gpsDateTime into a Long through the shared Converters instance. insert and update run that
 * work inside a write transaction on Room's coroutine executor and return the new row id or the
 * number of changed rows. getViaQuery runs a query given by the caller and rebuilds each row with
 * a cursor converter that accepts missing columns.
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

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UnassignedInterEvent;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class UnassignedInterEventDao_Impl extends UnassignedInterEventDao {
   /**
    * Database handle used by both adapters and by every coroutine call; each transaction begins
    * and ends on it.
    */
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<UnassignedInterEvent> __insertionAdapterOfUnassignedInterEvent;

   private final EntityDeletionOrUpdateAdapter<UnassignedInterEvent> __updateAdapterOfUnassignedInterEvent;

   /**
    * One Converters instance per DAO, used in both directions: RDateTime to Long when binding, and
    * Long to RDateTime when reading.
    */
   private final Converters __converters = new Converters();

   public UnassignedInterEventDao_Impl(AppDatabase __db) {
      super(__db);
      this.__db = __db;
      this.__insertionAdapterOfUnassignedInterEvent = new EntityInsertionAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            // nullif(?, 0) binds NULL in place of an id of 0, so an entity with id 0 is written
            // with a NULL id while id 7 is written as 7. OR ABORT makes a constraint conflict
            // abort the statement and throw.
            return "INSERT OR ABORT INTO `UnassignedInterEvent` (`engineHours`,`gpsDateTime`,`latitude`,`longitude`,`odometer`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
         }

         // Parameter numbers 1 to 5 follow the column list order in the query above. A null boxed
         // field binds SQL NULL instead of being unboxed, which would throw a
         // NullPointerException.
         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            if(value.getEngineHours() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindDouble(1, value.getEngineHours().doubleValue());
            }

            // A null result from the converter is bound as SQL NULL, just like the Double fields.
            Long _tmp = UnassignedInterEventDao_Impl.this.__converters.dateTimeToTimestamp(value.getGpsDateTime());
            if(_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, _tmp);
            }

            if(value.getLatitude() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindDouble(3, value.getLatitude().doubleValue());
            }

            if(value.getLongitude() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindDouble(4, value.getLongitude().doubleValue());
            }

            if(value.getOdometer() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindDouble(5, value.getOdometer().doubleValue());
            }

            // The id is always bound as a number. Parameter 6 goes through nullif, so 0 turns into
            // NULL in the database.
            stmt.bindLong(6, (long)value.getId());
         }
      };
      new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            return "DELETE FROM `UnassignedInterEvent` WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            stmt.bindLong(1, (long)value.getId());
         }
      };
      this.__updateAdapterOfUnassignedInterEvent = new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            // Every column is rewritten, including id, and the row is matched on its current id.
            // If no row has that id, nothing changes and the count is 0.
            return "UPDATE OR ABORT `UnassignedInterEvent` SET `engineHours` = ?,`gpsDateTime` = ?,`latitude` = ?,`longitude` = ?,`odometer` = ?,`id` = ? WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            if(value.getEngineHours() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindDouble(1, value.getEngineHours().doubleValue());
            }

            Long _tmp = UnassignedInterEventDao_Impl.this.__converters.dateTimeToTimestamp(value.getGpsDateTime());
            if(_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, _tmp);
            }

            if(value.getLatitude() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindDouble(3, value.getLatitude().doubleValue());
            }

            if(value.getLongitude() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindDouble(4, value.getLongitude().doubleValue());
            }

            if(value.getOdometer() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindDouble(5, value.getOdometer().doubleValue());
            }

            stmt.bindLong(6, (long)value.getId());
            // Parameter 7 is the WHERE key. It has the same value as parameter 6, so the row keeps
            // its id.
            stmt.bindLong(7, (long)value.getId());
         }
      };
   }

   public Object insert(final UnassignedInterEvent obj, Continuation<? super Long> $completion) {
      // The true flag runs the callable as a transaction on Room's coroutine executor; the
      // caller's coroutine gets the returned Long.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
         public Long call() throws Exception {
            // endTransaction sits in finally, so it always runs. If insertAndReturnId throws,
            // setTransactionSuccessful is skipped, the transaction rolls back and the exception
            // reaches the caller.
            __db.beginTransaction();

            Long _rowId;
            try {
               _rowId = Long.valueOf(__insertionAdapterOfUnassignedInterEvent.insertAndReturnId(obj));
               __db.setTransactionSuccessful();
            } finally {
               __db.endTransaction();
            }

            return _rowId;
         }
      }, $completion);
   }

   public Object update(final UnassignedInterEvent obj, Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            __db.beginTransaction();

            Integer _count;
            try {
               // handle returns how many rows the UPDATE changed; this count is the method's
               // result.
               _count = Integer.valueOf(__updateAdapterOfUnassignedInterEvent.handle(obj) + 0);
               __db.setTransactionSuccessful();
            } finally {
               __db.endTransaction();
            }

            return _count;
         }
      }, $completion);
   }

   /**
    * The query comes from the caller, so its result may hold only some columns; the cursor
    * converter copes with that. The false flag means no transaction, and the cancellation signal
    * is passed to CoroutinesRoom.execute.
    */
   public Object getViaQuery(SupportSQLiteQuery _internalQuery, Continuation<? super List<? extends UnassignedInterEvent>> $completion) {
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<? extends UnassignedInterEvent>>() {
         public List<? extends UnassignedInterEvent> call() throws Exception {
            Cursor _cursor = DBUtil.query(UnassignedInterEventDao_Impl.this.__db, _internalQuery, false, (CancellationSignal)null);

            List<? extends UnassignedInterEvent> _list;
            try {
               // The list is sized to the row count, so an empty result gives an empty list, not
               // null.
               List<UnassignedInterEvent> _result = new ArrayList<UnassignedInterEvent>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  UnassignedInterEvent _item = UnassignedInterEventDao_Impl.this.__entityCursorConverter_comSolnoniaVtlibModelImplUnassignedInterEvent(_cursor);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               // The cursor is closed even if building a row throws.
               _cursor.close();
            }

            return _list;
         }
      }, $completion);
   }

   /**
    * Returns an empty list because no converter class has to be supplied from outside; Converters
    * is created inside this DAO.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * getColumnIndex returns -1 for a column that is not in the result, and each such column
    * becomes null. For example, "SELECT latitude, longitude FROM UnassignedInterEvent" gives an
    * entity with only latitude and longitude set and the id left untouched.
    */
   private UnassignedInterEvent __entityCursorConverter_comSolnoniaVtlibModelImplUnassignedInterEvent(Cursor cursor) {
      int cursorIndexOfEngineHours = cursor.getColumnIndex("engineHours");
      int cursorIndexOfGpsDateTime = cursor.getColumnIndex("gpsDateTime");
      int cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
      int cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
      int cursorIndexOfOdometer = cursor.getColumnIndex("odometer");
      int cursorIndexOfId = cursor.getColumnIndex("id");
      Double _tmpEngineHours;
      if(cursorIndexOfEngineHours == -1) {
         _tmpEngineHours = null;
      } else if(cursor.isNull(cursorIndexOfEngineHours)) {
         _tmpEngineHours = null;
      } else {
         _tmpEngineHours = Double.valueOf(cursor.getDouble(cursorIndexOfEngineHours));
      }

      RDateTime _tmpGpsDateTime;
      if(cursorIndexOfGpsDateTime == -1) {
         _tmpGpsDateTime = null;
      } else {
         Long _tmpGpsDateTime_tmp;
         if(cursor.isNull(cursorIndexOfGpsDateTime)) {
            _tmpGpsDateTime_tmp = null;
         } else {
            _tmpGpsDateTime_tmp = Long.valueOf(cursor.getLong(cursorIndexOfGpsDateTime));
         }

         // An SQL NULL reaches the converter as a null Long.
         _tmpGpsDateTime = this.__converters.dateTimeFromTimestamp(_tmpGpsDateTime_tmp);
      }

      Double _tmpLatitude;
      if(cursorIndexOfLatitude == -1) {
         _tmpLatitude = null;
      } else if(cursor.isNull(cursorIndexOfLatitude)) {
         _tmpLatitude = null;
      } else {
         _tmpLatitude = Double.valueOf(cursor.getDouble(cursorIndexOfLatitude));
      }

      Double _tmpLongitude;
      if(cursorIndexOfLongitude == -1) {
         _tmpLongitude = null;
      } else if(cursor.isNull(cursorIndexOfLongitude)) {
         _tmpLongitude = null;
      } else {
         _tmpLongitude = Double.valueOf(cursor.getDouble(cursorIndexOfLongitude));
      }

      Double _tmpOdometer;
      if(cursorIndexOfOdometer == -1) {
         _tmpOdometer = null;
      } else if(cursor.isNull(cursorIndexOfOdometer)) {
         _tmpOdometer = null;
      } else {
         _tmpOdometer = Double.valueOf(cursor.getDouble(cursorIndexOfOdometer));
      }

      // id is not a constructor argument, so it is set afterwards, and only when the query
      // returned an id column.
      UnassignedInterEvent _entity = new UnassignedInterEvent(_tmpEngineHours, _tmpGpsDateTime, _tmpLatitude, _tmpLongitude, _tmpOdometer);
      if(cursorIndexOfId != -1) {
         _entity.setId(cursor.getInt(cursorIndexOfId));
      }

      return _entity;
   }
}
