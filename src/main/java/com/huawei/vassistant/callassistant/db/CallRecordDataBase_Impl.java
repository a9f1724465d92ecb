/*
 * Builds the concrete Room database for the call_record and msg_record tables. createOpenHelper
 * hands RoomOpenHelper a delegate that creates, drops and validates both tables and forwards
 * lifecycle events to any registered callbacks. On open, the delegate stores the database handle
 * and starts the invalidation tracker before callbacks run, so LiveData queries on either table
 * are re-run after writes. The DAO getters each create one implementation lazily, using
 * double-checked locking on a volatile field.
 */
package com.huawei.vassistant.callassistant.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

/**
 * database for room
 *
 */
@SuppressWarnings("PMD")
public final class CallRecordDataBase_Impl extends CallRecordDataBase {
    /**
     * Cached DAO, null until first requested; volatile so the unlocked read in getCallRecordDao
     * sees an instance published inside the lock.
     */
    public volatile CallRecordDao _callRecordDao;

    /**
     * Cached detail DAO, created lazily by getRecordDetailDao with the same locking as the call
     * record DAO.
     */
    public volatile RecordDetailDao _recordDetailDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(4) gives schema version 4; the two trailing strings are identity hashes that
        // RoomOpenHelper checks against room_master_table to decide whether the schema on disk
        // matches.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key is callId, not id, so two rows with the same callId conflict; id
                // is only a required integer.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`id` INTEGER NOT NULL, `callId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `audioPath` TEXT, `phoneNumber` TEXT, `location` TEXT, `name` TEXT, `contactLookupUri` TEXT, `brief` TEXT, `evaluate` INTEGER NOT NULL, `additions` TEXT, PRIMARY KEY(`callId`))");
                // msg_record gets its own autoincrement key and links to call_record only through
                // the callId value; no foreign key is declared, as the empty foreign key set in
                // onValidateSchema confirms.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `msg_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` INTEGER NOT NULL, `list` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row,
                // overwritten on each create.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a76f4f90bdca2c5acc685e9b1cf525a0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on a destructive migration; callbacks are told only after both tables are
                // gone.
                _db.execSQL("DROP TABLE IF EXISTS `call_record`");
                _db.execSQL("DROP TABLE IF EXISTS `msg_record`");
                if (CallRecordDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CallRecordDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CallRecordDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (CallRecordDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CallRecordDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CallRecordDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Store the handle and start the tracker before user callbacks, so a callback that
                // queries or observes tables finds the database ready.
                CallRecordDataBase_Impl.this.mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (CallRecordDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CallRecordDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CallRecordDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Standard pre-migration step; it removes Room's FTS sync triggers so a migration
                // can alter tables freely.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, SQL type, not-null flag and primary key position;
                // callId alone has position 1, making it the single key column, while id is
                // not-null with position 0.
                final HashMap<String, TableInfo.Column> _columnsCallRecord = new HashMap<String, TableInfo.Column>(11);
                _columnsCallRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("callId", new TableInfo.Column("callId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("audioPath", new TableInfo.Column("audioPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("contactLookupUri", new TableInfo.Column("contactLookupUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("evaluate", new TableInfo.Column("evaluate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("additions", new TableInfo.Column("additions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCallRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCallRecord = new TableInfo("call_record", _columnsCallRecord, _foreignKeysCallRecord, _indicesCallRecord);
                final TableInfo _existingCallRecord = TableInfo.read(_db, "call_record");
                // Any difference in columns, keys or indices fails validation, and the message
                // shows both the expected and the found table layout.
                if (! _infoCallRecord.equals(_existingCallRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "call_record(com.huawei.vassistant.callassistant.bean.CallRecordBean).\n"
                            + " Expected:\n" + _infoCallRecord + "\n"
                            + " Found:\n" + _existingCallRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsMsgRecord = new HashMap<String, TableInfo.Column>(3);
                // Here id is key position 1, matching the AUTOINCREMENT primary key created for
                // msg_record.
                _columnsMsgRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMsgRecord.put("callId", new TableInfo.Column("callId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMsgRecord.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMsgRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMsgRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMsgRecord = new TableInfo("msg_record", _columnsMsgRecord, _foreignKeysMsgRecord, _indicesMsgRecord);
                final TableInfo _existingMsgRecord = TableInfo.read(_db, "msg_record");
                if (! _infoMsgRecord.equals(_existingMsgRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "msg_record(com.huawei.vassistant.callassistant.bean.RecordDetailBean).\n"
                            + " Expected:\n" + _infoMsgRecord + "\n"
                            + " Found:\n" + _existingMsgRecord);
                }
                // Reached only when both tables match their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a76f4f90bdca2c5acc685e9b1cf525a0", "d1f072df3ced3c8d61a37b533733cf75")).build();
        // The factory from the configuration builds the helper; no database file is opened until a
        // readable or writable database is requested.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps stay empty; the tracker watches just the
        // two named tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "call_record","msg_record");
    }

    @Override
    public void clearAllTables() {
        // Blocking call; it asserts it is off the main thread before touching the database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `call_record`");
            _db.execSQL("DELETE FROM `msg_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when the deletes fail: the checkpoint writes WAL pages back to the main
            // file, and VACUUM runs only outside a transaction because SQLite refuses VACUUM
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes it declares; RecordDetailDao_Impl
        // reports an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CallRecordDao.class, CallRecordDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RecordDetailDao.class, RecordDetailDao_Impl.getRequiredConverterClasses());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs exist, so an empty set is returned.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
        @NonNull
        Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are registered.
        return Arrays.asList();
    }

    @Override
    public CallRecordDao getCallRecordDao() {
        // Fast path with no lock once the DAO exists.
        if (_callRecordDao != null) {
            return _callRecordDao;
        } else {
            synchronized(this) {
                // Re-check under the lock, so two threads racing here still create only one
                // instance.
                if(_callRecordDao == null) {
                    _callRecordDao = new CallRecordDao_Impl(this);
                }
                return _callRecordDao;
            }
        }
    }

    @Override
    public RecordDetailDao getRecordDetailDao() {
        // Same lazy, double-checked creation as getCallRecordDao, guarded by the same lock on
        // this.
        if (_recordDetailDao != null) {
            return _recordDetailDao;
        } else {
            synchronized(this) {
                if(_recordDetailDao == null) {
                    _recordDetailDao = new RecordDetailDao_Impl(this);
                }
                return _recordDetailDao;
            }
        }
    }
}
