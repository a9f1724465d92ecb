/*
 * Keeps one shared Room database per process, stored in the file "xiaoyi_notes.db", with a table
 * for note entries and a table for record-config entries. getInstance builds the instance lazily
 * and builds it again once it has been closed. closeDatabase clears the shared reference before
 * closing, so the next getInstance call opens a new instance. Schema version 2 is reached from
 * version 1 through MIGRATION_1_2, and any other version gap falls back to dropping and recreating
 * the tables.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.dao;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;

/**
 * notes database
 */
@Database(entities = {NoteStorageEntry.class, NoteRecordConfigEntry.class}, version = 2,
        exportSchema = false)
public abstract class NotesDataBase extends RoomDatabase {
    private static final String TAG = "NotesDataBase";
    // Volatile so that the unlocked read in getInstance sees a fully built instance published by
    // another thread.
    private static volatile NotesDataBase instance = null;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get NULL in the new labelTexts column, so readers must accept a
            // missing value.
            database.execSQL("ALTER TABLE xiaoyi_notes ADD COLUMN labelTexts TEXT");
        }
    };

    private static void createDatabase() {
        synchronized (NotesDataBase.class) {
            // Builds again when the held instance has been closed, not only when none exists.
            if (instance == null || !instance.isOpen()) {
                instance = getDatabase();
            }
        }
    }

    private static NotesDataBase getDatabase() {
        VaLog.verbose(TAG, "getDatabase");
        // DAO calls are allowed on the main thread, and an upgrade path with no registered
        // migration drops and recreates the tables, which loses the stored notes.
        return Room.databaseBuilder(AppConfig.getAppContext(), NotesDataBase.class,
                        "xiaoyi_notes.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .setJournalMode(RoomDatabase.JournalMode.AUTOMATIC)
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        VaLog.d(TAG, "onCreate Database");
                        super.onCreate(db);
                        // Runs only when the database file is created, so the security level is
                        // applied once to the new file path.
                        HwSfpPolicyUtil.setSecurityLevel(db.getPath(), "S2", 0);
                    }
                })
                .addMigrations(MIGRATION_1_2)
                .build();
    }

    /**
     * 获取notes数据库实例
     *
     * @return NotesDataBase
     */
    public static NotesDataBase getInstance() {
        // Reads the volatile field once into a local, so the lock is taken only when there is no
        // open instance.
        NotesDataBase db = instance;
        if (db == null || !db.isOpen()) {
            synchronized (NotesDataBase.class) {
                createDatabase();
                db = instance;
            }
        }
        return db;
    }

    /**
     * 获取操作notes表的dao
     *
     * @return NotesDao
     */
    public abstract NotesDao getNotesDao();

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        if (!isOpen()) {
            return;
        }

        synchronized (NotesDataBase.class) {
            VaLog.verbose(TAG, "closeDatabase");
            // Clears the shared reference only when it still points at this instance, so closing
            // an older, replaced instance leaves the newer one in place.
            if (instance == this) {
                instance = null;
            }
            close();
        }
    }
}
