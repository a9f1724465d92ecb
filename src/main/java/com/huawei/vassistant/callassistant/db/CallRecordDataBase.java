/*
 * A single Room database holds call records and record details. It is opened lazily from the app
 * context and shared through a double-checked singleton. Upgrades from versions 1, 2 and 3 run
 * step by step up to version 4, and a callback sets a security level on the file when it is first
 * created. closeDataBase drops the instance so the next getInstance call reopens the database.
 */
package com.huawei.vassistant.callassistant.db;

import android.database.SQLException;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordDetailBean;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

@Database(entities = {CallRecordBean.class, RecordDetailBean.class}, exportSchema = false, version = 4)
@TypeConverters({CallAssistantConverter.class})
public abstract class CallRecordDataBase extends RoomDatabase {
    private static final String DB_NAME = "call_record.db";
    private static final String TAG = "CallRecordDataBase";
    // Declared volatile so a thread that skips the lock in getInstance sees a fully built
    // instance.
    private static volatile CallRecordDataBase instance;
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE call_record ADD COLUMN brief TEXT");
            database.execSQL("ALTER TABLE call_record ADD COLUMN evaluate INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE call_record ADD COLUMN additions TEXT");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rebuilds call_record with callId as the primary key: create a temp table, copy the
            // rows, drop the old table, then rename the copy.
            database.execSQL("CREATE TABLE IF NOT EXISTS `call_record_temp` (`id` INTEGER NOT NULL, `callId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `audioPath` TEXT, `phoneNumber` TEXT, `location` TEXT, `name` TEXT, `contactLookupUri` TEXT, `brief` TEXT, `evaluate` INTEGER NOT NULL, `additions` TEXT, PRIMARY KEY(`callId`))");
            // select * copies columns by position, so the old table's columns must match this
            // 11-column order exactly. Because this is REPLACE, rows that share a callId end up as
            // a single row.
            database.execSQL("REPLACE INTO `call_record_temp` select * FROM `call_record`");
            database.execSQL("DROP TABLE `call_record`");
            database.execSQL("ALTER TABLE `call_record_temp` RENAME TO `call_record`");
        }
    };

    public abstract CallRecordDao getCallRecordDao();

    public abstract RecordDetailDao getRecordDetailDao();

    private static CallRecordDataBase createDataBase() {
        // allowMainThreadQueries lets the DAO's non-LiveData methods run on the UI thread. Each
        // version step has its own migration, and a file with no matching path makes Room fail
        // when it is opened.
        return (CallRecordDataBase) Room.databaseBuilder(AppConfig.getAppContext(), CallRecordDataBase.class, DB_NAME).addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // Runs only when the database file is first created, not on later opens or
                // migrations.
                HwSfpPolicyUtil.setSecurityLevel(db.getPath(), "S3", 2);
                super.onCreate(db);
            }
        }).setJournalMode(RoomDatabase.JournalMode.TRUNCATE).allowMainThreadQueries().addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4).build();
    }

    public static CallRecordDataBase getInstance() {
        // The unlocked check avoids locking once the instance exists. The second check inside the
        // lock stops two racing threads from both creating it.
        if (instance == null) {
            synchronized (CallRecordDataBase.class) {
                if (instance == null) {
                    instance = createDataBase();
                }
            }
        }
        return instance;
    }

    public static void closeDataBase() {
        VaLog.d(TAG, "closeDataBase");
        // Shares the class lock with getInstance, so closing cannot interleave with creation.
        synchronized (CallRecordDataBase.class) {
            if (instance != null) {
                try {
                    instance.close();
                } catch (SQLException e) {
                    // A SQLException is only logged. instance is still cleared below, so the next
                    // getInstance builds a new database.
                    VaLog.error(TAG, "closeDataBase SQLException");
                } catch (Throwable th) {
                    // Any other failure also clears instance before it is rethrown, so a failed
                    // close does not leave a stale singleton.
                    instance = null;
                    throw th;
                }
                instance = null;
            }
        }
    }
}
