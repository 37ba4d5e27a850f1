/*
 * Keeps cache records for web pages: a URL, the time it was cached and the time it expires, in the
 * WebPageCacheInfo table keyed by _id. The constructor builds insert and update adapters that bind
 * fields in column order, turning both RDateTime values into Long timestamps through Converters.
 * insert and update run in write transactions on Room's coroutine executor. getExpiredPages is a
 * blocking query for rows whose expiry is at or before a given time. getViaQuery maps the result
 * of any query with a converter that accepts missing columns.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class WebPageCacheInfoDao_Impl extends WebPageCacheInfoDao {
   /**
    * Database handle shared by the adapters, the blocking query and the coroutine calls.
    */
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<WebPageCacheInfo> __insertionAdapterOfWebPageCacheInfo;

   private final EntityDeletionOrUpdateAdapter<WebPageCacheInfo> __updateAdapterOfWebPageCacheInfo;

   private final Converters __converters = new Converters();

   public WebPageCacheInfoDao_Impl(AppDatabase __db) {
      super(__db);
      this.__db = __db;
      this.__insertionAdapterOfWebPageCacheInfo = new EntityInsertionAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            // nullif(?, 0) in the first position turns an id of 0 into NULL, so a record not yet
            // saved is inserted without an id value. OR ABORT throws on a constraint conflict.
            return "INSERT OR ABORT INTO `WebPageCacheInfo` (`_id`,`cacheUrl`,`cacheTimestamp`,`cacheExpirationTimestamp`) VALUES (nullif(?, 0),?,?,?)";
         }

         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            // getId is bound without a null check, so the id is a plain long here, with 0 meaning
            // no id.
            stmt.bindLong(1, value.getId());
            if(value.getUrl() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getUrl());
            }

            Long _tmp = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(value.getCacheTimestamp());
            if(_tmp == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindLong(3, _tmp);
            }

            // The expiry goes into cacheExpirationTimestamp, the column that getExpiredPages
            // compares against; a null converter result binds NULL.
            Long _tmp_1 = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(value.getExpiresAt());
            if(_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindLong(4, _tmp_1);
            }
         }
      };
      new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            return "DELETE FROM `WebPageCacheInfo` WHERE `_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            stmt.bindLong(1, value.getId());
         }
      };
      this.__updateAdapterOfWebPageCacheInfo = new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            // Every column is rewritten, including _id, and the row is matched on the same id,
            // bound again as parameter 5.
            return "UPDATE OR ABORT `WebPageCacheInfo` SET `_id` = ?,`cacheUrl` = ?,`cacheTimestamp` = ?,`cacheExpirationTimestamp` = ? WHERE `_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            stmt.bindLong(1, value.getId());
            if(value.getUrl() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getUrl());
            }

            Long _tmp = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(value.getCacheTimestamp());
            if(_tmp == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindLong(3, _tmp);
            }

            Long _tmp_1 = WebPageCacheInfoDao_Impl.this.__converters.dateTimeToTimestamp(value.getExpiresAt());
            if(_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindLong(4, _tmp_1);
            }

            // This is the WHERE key. It equals parameter 1, so the row keeps its _id.
            stmt.bindLong(5, value.getId());
         }
      };
   }

   public Object insert(final WebPageCacheInfo obj, Continuation<? super Long> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
         public Long call() throws Exception {
            __db.beginTransaction();

            Long _rowId;
            try {
               _rowId = Long.valueOf(__insertionAdapterOfWebPageCacheInfo.insertAndReturnId(obj));
               __db.setTransactionSuccessful();
            } finally {
               __db.endTransaction();
            }

            return _rowId;
         }
      }, $completion);
   }

   public Object update(final WebPageCacheInfo obj, Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            // If handle throws, the transaction ends without being marked successful and rolls
            // back; otherwise the count of changed rows is returned.
            __db.beginTransaction();

            Integer _count;
            try {
               _count = Integer.valueOf(__updateAdapterOfWebPageCacheInfo.handle(obj) + 0);
               __db.setTransactionSuccessful();
            } finally {
               __db.endTransaction();
            }

            return _count;
         }
      }, $completion);
   }

   /**
    * A blocking call: assertNotSuspendingTransaction throws if it is called while a suspending
    * transaction is open. The <= test counts a page that expires exactly at now as expired: with
    * expiry 1000, now 1000 returns it and now 999 does not. If now converts to null, the
    * comparison with NULL is never true and the list is empty.
    */
   public List<WebPageCacheInfo> getExpiredPages(RDateTime now) {
      // Takes a pooled statement with one parameter. It must be released once the cursor is done,
      // which the finally block below does.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM webPageCacheInfo WHERE cacheExpirationTimestamp <= ?", 1);
      Long _tmp = this.__converters.dateTimeToTimestamp(now);
      if(_tmp == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindLong(1, _tmp);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (CancellationSignal)null);

      List<WebPageCacheInfo> _list;
      try {
         // Unlike the tolerant converter further down, a missing column here throws at once.
         // SELECT * returns every table column, so all four are looked up.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheUrl");
         int _cursorIndexOfCacheTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimestamp");
         int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheExpirationTimestamp");
         List<WebPageCacheInfo> _result = new ArrayList<WebPageCacheInfo>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            // _id is read as a primitive long, so it is never null.
            long _tmpId = _cursor.getLong(_cursorIndexOfId);
            String _tmpUrl;
            if(_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrl = null;
            } else {
               _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }

            Long _tmpCacheTimestamp;
            if(_cursor.isNull(_cursorIndexOfCacheTimestamp)) {
               _tmpCacheTimestamp = null;
            } else {
               _tmpCacheTimestamp = Long.valueOf(_cursor.getLong(_cursorIndexOfCacheTimestamp));
            }

            // An SQL NULL reaches the converter as a null Long; the same holds for the expiry
            // below.
            RDateTime _tmpCacheTimestamp_1 = this.__converters.dateTimeFromTimestamp(_tmpCacheTimestamp);
            Long _tmpExpiresAt;
            if(_cursor.isNull(_cursorIndexOfExpiresAt)) {
               _tmpExpiresAt = null;
            } else {
               _tmpExpiresAt = Long.valueOf(_cursor.getLong(_cursorIndexOfExpiresAt));
            }

            RDateTime _tmpExpiresAt_1 = this.__converters.dateTimeFromTimestamp(_tmpExpiresAt);
            WebPageCacheInfo _item = new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp_1, _tmpExpiresAt_1);
            _result.add(_item);
         }

         _list = _result;
      } finally {
         // The cursor is closed before the pooled statement is released, whether or not reading
         // the rows threw.
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Runs the caller's query outside a transaction on Room's coroutine executor and turns each row
    * into an entity with the converter below; the cursor is closed even on failure.
    */
   public Object getViaQuery(SupportSQLiteQuery _internalQuery, Continuation<? super List<? extends WebPageCacheInfo>> $completion) {
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<? extends WebPageCacheInfo>>() {
         public List<? extends WebPageCacheInfo> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _internalQuery, false, (CancellationSignal)null);

            List<? extends WebPageCacheInfo> _list;
            try {
               List<WebPageCacheInfo> _result = new ArrayList<WebPageCacheInfo>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  WebPageCacheInfo _item = __entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(_cursor);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               _cursor.close();
            }

            return _list;
         }
      }, $completion);
   }

   /**
    * Empty because Converters is created inside this DAO, so no converter class has to be supplied
    * from outside.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Builds one entity from the current row and looks columns up by name. A missing _id gives 0,
    * and any other missing column gives null. For example, "SELECT cacheUrl FROM WebPageCacheInfo"
    * gives id 0, the URL and two null times.
    */
   private WebPageCacheInfo __entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(Cursor cursor) {
      int cursorIndexOfId = cursor.getColumnIndex("_id");
      int cursorIndexOfUrl = cursor.getColumnIndex("cacheUrl");
      int cursorIndexOfCacheTimestamp = cursor.getColumnIndex("cacheTimestamp");
      int cursorIndexOfExpiresAt = cursor.getColumnIndex("cacheExpirationTimestamp");
      long _tmpId;
      if(cursorIndexOfId == -1) {
         // An id of 0 is the same value that insert turns into NULL through nullif.
         _tmpId = 0L;
      } else {
         _tmpId = cursor.getLong(cursorIndexOfId);
      }

      String _tmpUrl;
      if(cursorIndexOfUrl == -1) {
         _tmpUrl = null;
      } else if(cursor.isNull(cursorIndexOfUrl)) {
         _tmpUrl = null;
      } else {
         _tmpUrl = cursor.getString(cursorIndexOfUrl);
      }

      RDateTime _tmpCacheTimestamp;
      if(cursorIndexOfCacheTimestamp == -1) {
         _tmpCacheTimestamp = null;
      } else {
         Long _tmpCacheTimestamp_tmp;
         if(cursor.isNull(cursorIndexOfCacheTimestamp)) {
            _tmpCacheTimestamp_tmp = null;
         } else {
            _tmpCacheTimestamp_tmp = Long.valueOf(cursor.getLong(cursorIndexOfCacheTimestamp));
         }

         // Called only when the column exists; an SQL NULL in it reaches the converter as null.
         _tmpCacheTimestamp = this.__converters.dateTimeFromTimestamp(_tmpCacheTimestamp_tmp);
      }

      RDateTime _tmpExpiresAt;
      if(cursorIndexOfExpiresAt == -1) {
         _tmpExpiresAt = null;
      } else {
         Long _tmpExpiresAt_tmp;
         if(cursor.isNull(cursorIndexOfExpiresAt)) {
            _tmpExpiresAt_tmp = null;
         } else {
            _tmpExpiresAt_tmp = Long.valueOf(cursor.getLong(cursorIndexOfExpiresAt));
         }

         _tmpExpiresAt = this.__converters.dateTimeFromTimestamp(_tmpExpiresAt_tmp);
      }

      WebPageCacheInfo _entity = new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp, _tmpExpiresAt);
      return _entity;
   }
}
