/*
 * Room database implementation for the notes store at schema version 2, with two tables: the notes
 * table keyed by (sessionId, uidHash) and record_config keyed by uidHash. createOpenHelper hands
 * the SQLite helper a delegate that creates, drops, opens and validates those tables and forwards
 * each lifecycle event to the registered callbacks. The invalidation tracker watches both tables,
 * and clearAllTables empties them. getNotesDao lazily builds one NotesDao_Impl bound to this
 * database and returns that same instance on every call.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.dao;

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

public final class NotesDataBase_Impl extends NotesDataBase {
    /**
     * volatile so a DAO written under the lock in getNotesDao is fully visible to threads that
     * read it without locking.
     */
    public volatile NotesDao notesDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to Delegate is the schema version the helper compares against the stored
        // database version when deciding to create, migrate or drop.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // The column names and types here must match the expected TableInfo in
                // onValidateSchema, or validation fails on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `xiaoyi_notes` (`sessionId` TEXT NOT NULL, `notesUtterance` TEXT, `timeStamp` INTEGER NOT NULL, `labelTexts` TEXT, `uidHash` TEXT NOT NULL, PRIMARY KEY(`sessionId`, `uidHash`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `record_config` (`uidHash` TEXT NOT NULL, `maxRecordNumber` TEXT, `totalRecordNumber` TEXT, PRIMARY KEY(`uidHash`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity string in Room's master table. The same string is
                // passed to RoomOpenHelper below so it can compare the stored value on later
                // opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa1d5a71f2b2dd4ca06f451377287312')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the two data tables, then tells each callback that a destructive
                // migration took place.
                db.execSQL("DROP TABLE IF EXISTS `xiaoyi_notes`");
                db.execSQL("DROP TABLE IF EXISTS `record_config`");
                if (NotesDataBase_Impl.this.mCallbacks != null) {
                    int _size = NotesDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotesDataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (NotesDataBase_Impl.this.mCallbacks != null) {
                    int _size = NotesDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotesDataBase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set up before callbacks run, so a
                // callback's onOpen already sees a ready database.
                NotesDataBase_Impl.this.mDatabase = db;
                NotesDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (NotesDataBase_Impl.this.mCallbacks != null) {
                    int _size = NotesDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) NotesDataBase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before migrations so that FTS sync triggers do not fire during schema
                // changes.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The fourth argument is the primary-key position: sessionId is 1 and uidHash is
                // 2, which matches PRIMARY KEY(sessionId, uidHash). A 0 marks a column outside the
                // key.
                HashMap<String, TableInfo.Column> _columnsXiaoyiNotes = new HashMap<>(5);
                _columnsXiaoyiNotes.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 1, null, 1));
                _columnsXiaoyiNotes.put("notesUtterance", new TableInfo.Column("notesUtterance", "TEXT", false, 0, null, 1));
                _columnsXiaoyiNotes.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                _columnsXiaoyiNotes.put("labelTexts", new TableInfo.Column("labelTexts", "TEXT", false, 0, null, 1));
                _columnsXiaoyiNotes.put("uidHash", new TableInfo.Column("uidHash", "TEXT", true, 2, null, 1));
                Set<TableInfo.ForeignKey> _foreignKeysXiaoyiNotes = new HashSet<>(0);
                Set<TableInfo.Index> _indicesXiaoyiNotes = new HashSet<>(0);
                TableInfo _infoXiaoyiNotes = new TableInfo("xiaoyi_notes", _columnsXiaoyiNotes, _foreignKeysXiaoyiNotes, _indicesXiaoyiNotes);
                TableInfo _existingXiaoyiNotes = TableInfo.read(db, "xiaoyi_notes");
                // On mismatch, returns a failed result whose message shows both the expected and
                // the found table layout. record_config is not checked once the first table fails.
                if (!_infoXiaoyiNotes.equals(_existingXiaoyiNotes)) {
                    return new RoomOpenHelper.ValidationResult(false, "xiaoyi_notes(com.huawei.vassistant.memory.databean.notes.NoteStorageEntry).\n Expected:\n" + _infoXiaoyiNotes + "\n Found:\n" + _existingXiaoyiNotes);
                }
                HashMap<String, TableInfo.Column> _columnsRecordConfig = new HashMap<>(3);
                _columnsRecordConfig.put("uidHash", new TableInfo.Column("uidHash", "TEXT", true, 1, null, 1));
                _columnsRecordConfig.put("maxRecordNumber", new TableInfo.Column("maxRecordNumber", "TEXT", false, 0, null, 1));
                _columnsRecordConfig.put("totalRecordNumber", new TableInfo.Column("totalRecordNumber", "TEXT", false, 0, null, 1));
                Set<TableInfo.ForeignKey> _foreignKeysRecordConfig = new HashSet<>(0);
                Set<TableInfo.Index> _indicesRecordConfig = new HashSet<>(0);
                TableInfo _infoRecordConfig = new TableInfo("record_config", _columnsRecordConfig, _foreignKeysRecordConfig, _indicesRecordConfig);
                TableInfo _existingRecordConfig = TableInfo.read(db, "record_config");
                if (!_infoRecordConfig.equals(_existingRecordConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "record_config(com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry).\n Expected:\n" + _infoRecordConfig + "\n Found:\n" + _existingRecordConfig);
                }
                // Reached only when both tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fa1d5a71f2b2dd4ca06f451377287312", "a45d20961677ec7919558ed443d6414d");
        // Opens the database file named in the configuration, using the factory given in the
        // configuration and the Room callback built above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Tracks changes to both data tables; there are no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "xiaoyi_notes", "record_config");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `xiaoyi_notes`");
            _db.execSQL("DELETE FROM `record_config`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint runs after the transaction ends, and VACUUM only when no outer
            // transaction is still open, since SQLite cannot VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Registers the DAO with its empty converter list, so no type converters have to be
        // supplied when the database is built.
        _typeConvertersMap.put(NotesDao.class, NotesDao_Impl.getEmptyConverters());
        return _typeConvertersMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so moving between versions relies on migrations added
        // to the database builder or on a destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDataBase
    public NotesDao getNotesDao() {
        NotesDao _singleton;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check under the lock stops two threads from each creating one.
        if (this.notesDao != null) {
            return this.notesDao;
        }
        synchronized (this) {
            if (this.notesDao == null) {
                this.notesDao = new NotesDao_Impl(this);
            }
            _singleton = this.notesDao;
        }
        return _singleton;
    }
}
