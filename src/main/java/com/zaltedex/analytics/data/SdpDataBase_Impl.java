/*
 * Backs the database with four identical tables, events_1 to events_4, each holding an
 * autoincrement id and a nullable eventMessage text. createOpenHelper wires table creation, schema
 * checking and open handling into the SQLite helper that Room opens. createInvalidationTracker
 * watches those same four tables. clearAllTables empties them in one transaction, and eventDao
 * creates the DAO lazily. The table names, column definitions and identity strings must stay the
 * same across createAllTables, validateMigration and the helper constructor, or opening an
 * existing file fails.
 */
package com.zaltedex.analytics.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class SdpDataBase_Impl extends SdpDataBase {
  private volatile SdpDao _sdpDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version and must match the version on the @Database
    // annotation. The two strings passed after the delegate are checked against the value stored
    // in room_master_table when a database file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because of AUTOINCREMENT, ids only grow and are not reused, even after rows are deleted
        // by clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_4` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        // Row 42 of room_master_table records the identity string, and Room reads it back on later
        // opens to detect a schema that differs from this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"78ee464d2164930f25e6932dc912c4ab\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four event tables are dropped, so room_master_table survives until
        // createAllTables overwrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `events_1`");
        _db.execSQL("DROP TABLE IF EXISTS `events_2`");
        _db.execSQL("DROP TABLE IF EXISTS `events_3`");
        _db.execSQL("DROP TABLE IF EXISTS `events_4`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker starts, because the tracker
        // and the DAO queries work through this handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsOne = new HashMap<String, TableInfo.Column>(2);
        // The arguments are name, type, not-null and primary-key position, so id is a not-null key
        // at position 1 and eventMessage is nullable with position 0, outside the key.
        _columnsOne.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOne.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOne = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOne = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOne = new TableInfo("events_1", _columnsOne, _foreignKeysOne, _indicesOne);
        final TableInfo _existingOne = TableInfo.read(_db, "events_1");
        // The check fails if the table on disk differs from the expected description in any
        // column, foreign key or index, and it throws to stop the open rather than run on a
        // mismatched schema.
        if (! _infoOne.equals(_existingOne)) {
          throw new IllegalStateException("Migration didn't properly handle events_1(com.zaltedex.analytics.data.EventDataOne).\n"
                  + " Expected:\n" + _infoOne + "\n"
                  + " Found:\n" + _existingOne);
        }
        final HashMap<String, TableInfo.Column> _columnsTwo = new HashMap<String, TableInfo.Column>(2);
        _columnsTwo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTwo.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTwo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTwo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTwo = new TableInfo("events_2", _columnsTwo, _foreignKeysTwo, _indicesTwo);
        final TableInfo _existingTwo = TableInfo.read(_db, "events_2");
        if (! _infoTwo.equals(_existingTwo)) {
          throw new IllegalStateException("Migration didn't properly handle events_2(com.zaltedex.analytics.data.EventDataTwo).\n"
                  + " Expected:\n" + _infoTwo + "\n"
                  + " Found:\n" + _existingTwo);
        }
        final HashMap<String, TableInfo.Column> _columnsThree = new HashMap<String, TableInfo.Column>(2);
        _columnsThree.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsThree.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThree = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThree = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThree = new TableInfo("events_3", _columnsThree, _foreignKeysThree, _indicesThree);
        final TableInfo _existingThree = TableInfo.read(_db, "events_3");
        if (! _infoThree.equals(_existingThree)) {
          throw new IllegalStateException("Migration didn't properly handle events_3(com.zaltedex.analytics.data.EventDataThree).\n"
                  + " Expected:\n" + _infoThree + "\n"
                  + " Found:\n" + _existingThree);
        }
        final HashMap<String, TableInfo.Column> _columnsFour = new HashMap<String, TableInfo.Column>(2);
        _columnsFour.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFour.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFour = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFour = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFour = new TableInfo("events_4", _columnsFour, _foreignKeysFour, _indicesFour);
        final TableInfo _existingFour = TableInfo.read(_db, "events_4");
        if (! _infoFour.equals(_existingFour)) {
          throw new IllegalStateException("Migration didn't properly handle events_4(com.zaltedex.analytics.data.EventDataFour).\n"
                  + " Expected:\n" + _infoFour + "\n"
                  + " Found:\n" + _existingFour);
        }
      }
    }, "78ee464d2164930f25e6932dc912c4ab", "e1feb9258f50b9b29fefc66b8b564c81");
    // The file name comes from the configuration, which SdpDataBase.create fills with DB_NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to any table not listed here would not notify observers, so a new entity table must
    // be added to this list as well.
    return new InvalidationTracker(this, "events_1","events_2","events_3","events_4");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Clearing all four tables in one transaction means they are emptied together or left
      // unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events_1`");
      _db.execSQL("DELETE FROM `events_2`");
      _db.execSQL("DELETE FROM `events_3`");
      _db.execSQL("DELETE FROM `events_4`");
      super.setTransactionSuccessful();
    } finally {
      // If any DELETE throws, setTransactionSuccessful is skipped and ending the transaction rolls
      // back every table.
      super.endTransaction();
      // The full checkpoint moves write-ahead log pages into the main file before VACUUM rebuilds
      // it to reclaim space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller already holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SdpDao eventDao() {
    // The field is volatile, so a DAO read without the lock is fully built, and the lock only runs
    // while the DAO is still null.
    if (_sdpDao != null) {
      return _sdpDao;
    } else {
      synchronized(this) {
        if(_sdpDao == null) {
          _sdpDao = new SdpDao_Impl(this);
        }
        return _sdpDao;
      }
    }
  }
}
