/*
 * Declares the Room database for the offline report table at schema version 2, registers
 * MapConverter for the map column and hands out one shared instance. The nested holder class
 * builds the instance the first time getInstance reaches it. The database lives in file
 * offline_report.db under the app context, allows queries on the main thread and registers one
 * migration, from version 1 to 2.
 */
package com.huawei.vassistant.base.report.tool.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.vassistant.base.util.AppConfig;

@Database(entities = {OfflineBean.class},version = OfflineDatabase.VERSION, exportSchema = false)
@TypeConverters({MapConverter.class})
public abstract class OfflineDatabase extends RoomDatabase {
    // Must match the version given to the open-helper delegate, or Room will look for migrations
    // on every open.
    static final int VERSION = 2;

    // Upgrading from version 1 discards every stored row, because the table is dropped and created
    // again rather than altered.
    private static final Migration MIGRATION_1_2 = new Migration(1,2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
            supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS app_offline_report");
            supportSQLiteDatabase.execSQL("CREATE TABLE app_offline_report (_id INTEGER NOT NULL PRIMARY" +
                    " KEY AUTOINCREMENT, event_id INTEGER NOT NULL, value TEXT, oper_time INTEGER NOT NULL, " +
                    "is_real_time INTEGER NOT NULL, type INTEGER NOT NULL, UNIQUE(event_id, " +
                    "oper_time) ON CONFLICT REPLACE)");
        }
    };

    public static Migration getMigration() {
        return MIGRATION_1_2;
    }

    public static OfflineDatabase getInstance(){
        return SingletonHolder.getInstance6();
    }

    public abstract OfflineDao getOfflineDao();

    /**
     * 通过静态内部类来创建数据库 实现单例,保证线程安全，线程同步
     */
    public static class SingletonHolder {
        /**
         * allowMainThreadQueries stops Room from throwing when DAO methods run on the UI thread,
         * which insertBean and the flush would otherwise risk if called there.
         */
        public static final OfflineDatabase instance = Room.databaseBuilder(
                AppConfig.getAppContext(), OfflineDatabase.class, "offline_report.db")
                .allowMainThreadQueries()
                .addMigrations(getMigration())
                .build();

        public static OfflineDatabase getInstance6(){
            return instance;
        }
    }
}
