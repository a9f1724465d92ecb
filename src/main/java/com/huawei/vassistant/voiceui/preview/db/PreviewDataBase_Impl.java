/*
 * Supplies the concrete database behind PreviewDataBase. It tells the open helper how to create
 * the preview_doc_data table and how to check an existing file against the expected six columns.
 * It also forwards lifecycle events to registered callbacks. Beyond that, it names the table the
 * invalidation tracker watches, wipes all rows on request, and hands out one PreviewDao_Impl that
 * all callers share.
 */
package com.huawei.vassistant.voiceui.preview.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreviewDataBase_Impl extends PreviewDataBase {
  // volatile, so a DAO published by one thread under the lock is seen fully built by threads that
  // read it without the lock.
  public volatile PreviewDao _previewDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version. The two hash strings after the delegate
    // are the identity values RoomOpenHelper compares with what createAllTables stores.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is NOT NULL and the primary key, and every other column allows NULL. This matches
        // the nullability expected in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preview_doc_data` (`_id` TEXT NOT NULL, `sourceCardId` TEXT, `secondCardId` TEXT, `sourceFilePath` TEXT, `secondFilePath` TEXT, `uid_hash` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity so that a later open can detect a file made for a different
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '363b6c2dd5f14cdadaf94d3a2da7e9ee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped, then each registered callback is told that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `preview_doc_data`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before callbacks run, so
        // callbacks can already use this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration, although this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column records its name, type, NOT NULL flag and primary-key position: 1
        // for _id and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsPreviewDocData = new HashMap<String, TableInfo.Column>(6);
        _columnsPreviewDocData.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewDocData.put("sourceCardId", new TableInfo.Column("sourceCardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewDocData.put("secondCardId", new TableInfo.Column("secondCardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewDocData.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewDocData.put("secondFilePath", new TableInfo.Column("secondFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewDocData.put("uid_hash", new TableInfo.Column("uid_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreviewDocData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreviewDocData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreviewDocData = new TableInfo("preview_doc_data", _columnsPreviewDocData, _foreignKeysPreviewDocData, _indicesPreviewDocData);
        final TableInfo _existingPreviewDocData = TableInfo.read(_db, "preview_doc_data");
        // Any difference in columns, foreign keys or indices fails validation. The message carries
        // both the expected and found layouts.
        if (! _infoPreviewDocData.equals(_existingPreviewDocData)) {
          return new RoomOpenHelper.ValidationResult(false, "preview_doc_data(com.huawei.vassistant.voiceui.preview.bean.PreviewBean).\n"
                  + " Expected:\n" + _infoPreviewDocData + "\n"
                  + " Found:\n" + _existingPreviewDocData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "363b6c2dd5f14cdadaf94d3a2da7e9ee", "c6a9df4a7b89f7c54232621efdaf662e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only preview_doc_data is observed; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "preview_doc_data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the builder allows DAO queries there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `preview_doc_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint writes deleted pages back to the main file before VACUUM compacts
      // it. VACUUM is skipped inside an outer transaction, where SQLite does not allow it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its empty converter list.
    _typeConvertersMap.put(PreviewDao.class, PreviewDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no automatic migrations, since the database has only version 1.
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public PreviewDao getPreviewDao() {
    // Double-checked locking: the read without the lock serves the common case, and the second
    // check under the lock stops two threads from each creating a DAO.
    if (_previewDao != null) {
      return _previewDao;
    } else {
      synchronized(this) {
        if(_previewDao == null) {
          _previewDao = new PreviewDao_Impl(this);
        }
        return _previewDao;
      }
    }
  }
}
