package com.huawei.vassistant.simultaneous.dao;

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
 * Room implementation of SimultaneousDataBase.
 */
public final class SimultaneousDataBase_Impl extends SimultaneousDataBase {
    private static final String IDENTITY_HASH = "5b1e3f2c9a7d4e6f8a0b1c2d3e4f5a6b";

    private static final String CREATE_BRIEF = "CREATE TABLE IF NOT EXISTS `simultaneous_brief` "
        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `title` TEXT, `brief` TEXT)";

    private static final String CREATE_DETAIL = "CREATE TABLE IF NOT EXISTS `simultaneous_detail` "
        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `foreign_key` INTEGER NOT NULL, `item_list` TEXT)";

    private volatile SimultaneousBriefDao briefDao;

    private volatile SimultaneousItemDao itemDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_BRIEF);
                db.execSQL(CREATE_DETAIL);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '"
                    + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `simultaneous_brief`");
                db.execSQL("DROP TABLE IF EXISTS `simultaneous_detail`");
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> briefColumns = new HashMap<>(4);
                briefColumns.put("id", column("id", "INTEGER", true, 1));
                briefColumns.put("time", column("time", "TEXT", false, 0));
                briefColumns.put("title", column("title", "TEXT", false, 0));
                briefColumns.put("brief", column("brief", "TEXT", false, 0));
                RoomOpenHelper.ValidationResult result = validate(db, "simultaneous_brief", briefColumns);
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> itemColumns = new HashMap<>(3);
                itemColumns.put("id", column("id", "INTEGER", true, 1));
                itemColumns.put("foreign_key", column("foreign_key", "INTEGER", true, 0));
                itemColumns.put("item_list", column("item_list", "TEXT", false, 0));
                return validate(db, "simultaneous_detail", itemColumns);
            }
        };
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
            .builder(configuration.context).name(configuration.name)
            .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH)).build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
        return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
    }

    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table,
        Map<String, TableInfo.Column> columns) {
        TableInfo expected = new TableInfo(table, columns, new HashSet<>(0), new HashSet<>(0));
        TableInfo existing = TableInfo.read(db, table);
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false,
                table + ".\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0),
            "simultaneous_brief", "simultaneous_detail");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `simultaneous_brief`");
            db.execSQL("DELETE FROM `simultaneous_detail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(SimultaneousBriefDao.class, SimultaneousBriefDao_Impl.getRequiredConverters());
        converters.put(SimultaneousItemDao.class, SimultaneousItemDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(
        @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public SimultaneousBriefDao getSimultaneousBriefDao() {
        if (briefDao == null) {
            synchronized (this) {
                if (briefDao == null) {
                    briefDao = new SimultaneousBriefDao_Impl(this);
                }
            }
        }
        return briefDao;
    }

    @Override
    public SimultaneousItemDao getSimultaneousItemDao() {
        if (itemDao == null) {
            synchronized (this) {
                if (itemDao == null) {
                    itemDao = new SimultaneousItemDao_Impl(this);
                }
            }
        }
        return itemDao;
    }
}
