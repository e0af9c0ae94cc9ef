/*
 * Implements SdpDao for the four events tables, each served by the same patterns. Inserts run
 * through an EntityInsertionAdapter inside a transaction. Deletes reuse one compiled
 * SharedSQLiteStatement per table, acquired and released around a transaction. Reads and counts
 * acquire a pooled RoomSQLiteQuery, run it on the database, and close the cursor and release the
 * query in finally. Every method works on the single RoomDatabase passed to the constructor.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class SdpDao_Impl implements SdpDao {
  /**
   * The database that every adapter and statement below is bound to; it also runs the transactions
   * that each write opens.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE for events_1; the next three fields do the same for
   * events_2 to events_4.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventDataOne;

  private final EntityInsertionAdapter __insertionAdapterOfEventDataTwo;

  private final EntityInsertionAdapter __insertionAdapterOfEventDataThree;

  private final EntityInsertionAdapter __insertionAdapterOfEventDataFour;

  /**
   * Compiled once and reused for every delete on events_1; the next three fields serve events_2 to
   * events_4.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_events_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete_events_2;

  private final SharedSQLiteStatement __preparedStmtOfDelete_events_3;

  private final SharedSQLiteStatement __preparedStmtOfDelete_events_4;

  /**
   * Builds all eight helpers up front; each supplies its SQL through createQuery and is shared by
   * every later call.
   */
  public SdpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventDataOne = new EntityInsertionAdapter<EventDataOne>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity with an unset id lets SQLite choose
        // the key when id is an integer primary key, while a nonzero id replaces that row.
        return "INSERT OR REPLACE INTO `events_1`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDataOne value) {
        // Parameter 1 is the id and parameter 2 the message, matching the order of the column list
        // in the query.
        stmt.bindLong(1, value.getId());
        // A null message has to be bound with bindNull, because bindString rejects null.
        if (value.getEventMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventMessage());
        }
      }
    };
    // Same adapter as for events_1, aimed at events_2.
    this.__insertionAdapterOfEventDataTwo = new EntityInsertionAdapter<EventDataTwo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `events_2`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDataTwo value) {
        stmt.bindLong(1, value.getId());
        if (value.getEventMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventMessage());
        }
      }
    };
    // Same adapter, aimed at events_3.
    this.__insertionAdapterOfEventDataThree = new EntityInsertionAdapter<EventDataThree>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `events_3`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDataThree value) {
        stmt.bindLong(1, value.getId());
        if (value.getEventMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventMessage());
        }
      }
    };
    // Same adapter, aimed at events_4.
    this.__insertionAdapterOfEventDataFour = new EntityInsertionAdapter<EventDataFour>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `events_4`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDataFour value) {
        stmt.bindLong(1, value.getId());
        if (value.getEventMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventMessage());
        }
      }
    };
    // The single ? takes last_id on each delete call.
    this.__preparedStmtOfDelete_events_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events_1 WHERE id <= ?";
        return _query;
      }
    };
    // Same delete statement, for events_2.
    this.__preparedStmtOfDelete_events_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events_2 WHERE id <= ?";
        return _query;
      }
    };
    // Same delete statement, for events_3.
    this.__preparedStmtOfDelete_events_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events_3 WHERE id <= ?";
        return _query;
      }
    };
    // Same delete statement, for events_4.
    this.__preparedStmtOfDelete_events_4 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events_4 WHERE id <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert_events_1(EventDataOne... events) {
    // All varargs rows share one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventDataOne.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      // Because endTransaction sits in finally, the transaction is closed on both success and
      // failure.
      __db.endTransaction();
    }
  }

  @Override
  public void insert_events_2(EventDataTwo... events) {
    // Same transactional insert as insert_events_1, here for events_2; the next two methods do the
    // same for events_3 and events_4.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventDataTwo.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert_events_3(EventDataThree... events) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventDataThree.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert_events_4(EventDataFour... events) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventDataFour.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete_events_1(int last_id) {
    // Acquired before the transaction begins, so the finally block can release it after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_events_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // last_id widens from int to long for binding. Example: last_id 120 deletes ids 1 through
      // 120 and keeps 121 onward.
      _stmt.bindLong(_argIndex, last_id);
      // executeUpdateDelete reports how many rows were removed, and that number becomes the DAO's
      // return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // The result is computed here, but it reaches the caller only after endTransaction and
      // release have run in finally.
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction hands the shared statement back for the next delete on this
      // table.
      __preparedStmtOfDelete_events_1.release(_stmt);
    }
  }

  @Override
  public int delete_events_2(int last_id) {
    // Same pattern as delete_events_1, here for events_2; the next two methods cover events_3 and
    // events_4.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_events_2.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, last_id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_events_2.release(_stmt);
    }
  }

  @Override
  public int delete_events_3(int last_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_events_3.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, last_id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_events_3.release(_stmt);
    }
  }

  @Override
  public int delete_events_4(int last_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_events_4.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, last_id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_events_4.release(_stmt);
    }
  }

  @Override
  public List<EventData> query_events_1(int count) {
    final String _sql = "SELECT * FROM events_1 limit ?";
    // Takes a pooled query object sized for one bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a number: a count of 0 yields an empty list, and a negative count
    // lifts the limit in SQLite.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, and the lookup throws if the table lacks
      // either column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
      // Sized to the cursor's row count, which is at most count when count is positive.
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventData _item;
        // Rows become plain EventData rather than EventDataOne, so callers cannot tell the tables
        // apart by class.
        _item = new EventData();
        final int _tmpId;
        // The id column is read as an int.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventMessage;
        // getString returns null for a NULL message, so the entity may hold a null message.
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool whether the mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventData> query_events_2(int count) {
    // Same read as query_events_1, here for events_2; the next two methods repeat it for events_3
    // and events_4.
    final String _sql = "SELECT * FROM events_2 limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventData _item;
        _item = new EventData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventData> query_events_3(int count) {
    final String _sql = "SELECT * FROM events_3 limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventData _item;
        _item = new EventData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventData> query_events_4(int count) {
    final String _sql = "SELECT * FROM events_4 limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
      final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventData _item;
        _item = new EventData();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountEvents1() {
    final String _sql = "SELECT COUNT(id) FROM events_1";
    // Takes no bound arguments, since the count query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate COUNT yields one row even on an empty table, so this branch reads that row;
      // the else branch returns 0 for a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountEvents2() {
    // Same count pattern as getCountEvents1, here for events_2; the last two methods cover
    // events_3 and events_4.
    final String _sql = "SELECT COUNT(id) FROM events_2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountEvents3() {
    final String _sql = "SELECT COUNT(id) FROM events_3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountEvents4() {
    final String _sql = "SELECT COUNT(id) FROM events_4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
