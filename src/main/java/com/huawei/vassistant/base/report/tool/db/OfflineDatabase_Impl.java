/*
 * Concrete OfflineDatabase that gives Room the table's create and drop SQL, schema validation and
 * a lazily created DAO. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite
 * open-helper factory. The delegate creates the tables on a new file, runs registered callbacks on
 * create, open and destructive migration, and checks on open that the table on disk has the
 * expected columns. The static accessors let that anonymous delegate read the inherited callback
 * list and set the inherited database field.
 */
package com.huawei.vassistant.base.report.tool.db;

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

public final class OfflineDatabase_Impl extends OfflineDatabase {
    /**
     * volatile so the double-checked creation in getOfflineDao hands other threads a fully built
     * DAO.
     */
    public volatile OfflineDao offlineDao;

    /**
     * This accessor and the other callback accessors all return the same inherited callback list,
     * which may be null when no callbacks were registered. They differ only in name at each call
     * site.
     */
    public static List getDropCallbacks(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getDropCallbackList(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getOpenCallbackItems(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getDestructiveCallbacks(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getCreateCallbacks(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getCreateCallbackList(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getCreateCallbackItems(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    /**
     * Stores the opened database in the inherited field and returns it unchanged.
     */
    public static SupportSQLiteDatabase setDatabase(OfflineDatabase_Impl offlineDatabase_Impl, SupportSQLiteDatabase supportSQLiteDatabase) {
        offlineDatabase_Impl.mDatabase = supportSQLiteDatabase;
        return supportSQLiteDatabase;
    }

    public static void initInvalidationTracker(OfflineDatabase_Impl offlineDatabase_Impl, SupportSQLiteDatabase supportSQLiteDatabase) {
        offlineDatabase_Impl.internalInitInvalidationTracker(supportSQLiteDatabase);
    }

    public static List getOpenCallbacks(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    public static List getOpenCallbackList(OfflineDatabase_Impl offlineDatabase_Impl) {
        return offlineDatabase_Impl.mCallbacks;
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Refuses to run on the main thread, unlike the DAO methods, which the builder permits
        // there.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deletes rows but keeps the table, so the schema and the identity row stay in place.
            writableDatabase.execSQL("DELETE FROM `app_offline_report`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves pending pages into the main
            // file, and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is
            // still open, because SQLite cannot vacuum inside one.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Tracks only app_offline_report. The two empty maps mean there are no shadow tables and
        // no views to follow.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "app_offline_report");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The version passed to the delegate is 2, in step with OfflineDatabase.VERSION. The two
        // strings passed after the delegate are the identity hashes RoomOpenHelper compares with
        // the one stored on disk.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration,new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // On a new file the table gets six columns, and only value may be NULL.
                // onValidateSchema expects this same column set.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `app_offline_report` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` INTEGER NOT NULL, `value` TEXT, `type` INTEGER NOT NULL, `oper_time` INTEGER NOT NULL, `is_real_time` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that RoomOpenHelper reads back on later opens to decide
                // whether the schema on disk matches this code.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4117dcff6f255b9ecceabfd8b046ce9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `app_offline_report`");
                // Runs after the table is dropped so callbacks see the destructive migration. A
                // null list means no callbacks were registered.
                if (OfflineDatabase_Impl.getDropCallbacks(OfflineDatabase_Impl.this) != null) {
                    int size = OfflineDatabase_Impl.getDropCallbackList(OfflineDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) OfflineDatabase_Impl.getDestructiveCallbacks(OfflineDatabase_Impl.this).get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (OfflineDatabase_Impl.getCreateCallbacks(OfflineDatabase_Impl.this) != null) {
                    int size = OfflineDatabase_Impl.getCreateCallbackList(OfflineDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) OfflineDatabase_Impl.getCreateCallbackItems(OfflineDatabase_Impl.this).get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database field and the invalidation tracker are set before user callbacks
                // run, so those callbacks can already use the database.
                OfflineDatabase_Impl.setDatabase(OfflineDatabase_Impl.this, supportSQLiteDatabase);
                OfflineDatabase_Impl.initInvalidationTracker(OfflineDatabase_Impl.this, supportSQLiteDatabase);
                if (OfflineDatabase_Impl.getOpenCallbacks(OfflineDatabase_Impl.this) != null) {
                    int size = OfflineDatabase_Impl.getOpenCallbackList(OfflineDatabase_Impl.this).size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) OfflineDatabase_Impl.getOpenCallbackItems(OfflineDatabase_Impl.this).get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs before any migration step, including MIGRATION_1_2.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(6);
                // The arguments are name, type affinity, NOT NULL, position in the primary key (1
                // for _id, 0 for the rest), default value and origin.
                hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
                hashMap.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("oper_time", new TableInfo.Column("oper_time", "INTEGER", true, 0, null, 1));
                hashMap.put("is_real_time", new TableInfo.Column("is_real_time", "INTEGER", true, 0, null, 1));
                // The table is expected to have no foreign keys and no indices.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("app_offline_report", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "app_offline_report");
                // Equality covers columns, foreign keys and indices. Any difference gives a failed
                // result whose message carries both the expected and the found layout.
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "app_offline_report(com.huawei.vassistant.base.report.tool.db.OfflineBean).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        },"f4117dcff6f255b9ecceabfd8b046ce9","36227eb1f153cdb6641f885cf2d6ad30");
        // The helper takes the configured file name, which is how offline_report.db from the
        // builder reaches SQLite.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build());
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations exist, so upgrades rely only on migrations added through the builder.
        return Arrays.asList(new Migration[0]);
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDatabase
    public OfflineDao getOfflineDao() {
        OfflineDao offlineDao;
        // The unsynchronized read serves the common case once the DAO exists.
        OfflineDao offlineDao2 = this.offlineDao;
        if (offlineDao2 != null) {
            return offlineDao2;
        }
        // The second check under the lock keeps two threads that both saw null from building
        // separate DAOs.
        synchronized (this) {
            if (this.offlineDao == null) {
                this.offlineDao = new OfflineDao_Impl(this);
            }
            offlineDao = this.offlineDao;
        }
        return offlineDao;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO to its empty list of converters, so the builder does not have to supply
        // any.
        HashMap hashMap = new HashMap();
        hashMap.put(OfflineDao.class, OfflineDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
