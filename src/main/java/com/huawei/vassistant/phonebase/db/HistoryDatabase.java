/*
 * Holds the single Room database behind the chat-history tables: cards, files, greeting cards and
 * agents. getInstance creates the database lazily, or again after it has been closed, using a
 * volatile field and a class-level lock. closeDatabase clears that field so the next caller opens
 * a new one. Schema changes from version 1 to the current version 6 come from a chain of
 * hand-written migrations. Without a migration path, Room rebuilds the database and drops its
 * data.
 */
package com.huawei.vassistant.phonebase.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.service.chathistory.AgentEntry;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry;

/**
 * 历史数据库实例
 *
 */
@Database(entities = {HistoryCardEntry.class, HistoryFileEntry.class, HistoryGreetingCardEntry.class,
    AgentEntry.class}, version = 6, exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase {
    private static final String TAG = "HistoryDatabase";
    // Volatile so that a thread reading it without the lock sees a fully built instance.
    private static volatile HistoryDatabase instance;

    // Each migration moves the schema up by one version. Room chains them, so a version 2 database
    // runs 2→3 through 5→6 in order on open.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE INDEX index_card_data_dialog_id ON card_data (dialog_id)");
            database.execSQL("CREATE INDEX index_card_data_create_time ON card_data (create_time)");
        }
    };

    // Existing rows get a null uid_hash, so queries filtered by uid_hash no longer return them.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            VaLog.d(TAG, "migrate 2 to 3");
            database.execSQL("ALTER TABLE card_data ADD COLUMN uid_hash TEXT");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            VaLog.d(TAG, "migrate 3 to 4");
            database.execSQL("ALTER TABLE card_data ADD COLUMN content_text_256 TEXT");
        }
    };

    // The greeting card table is created here with IF NOT EXISTS, while file_data gains an item_id
    // column that is null for existing rows.
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            VaLog.d(TAG, "migrate 4 to 5");
            database.execSQL("ALTER TABLE file_data ADD COLUMN item_id TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS greeting_card_data( "
                + " item_id TEXT NOT NULL,"
                + "card_id TEXT,"
                + "thumbnail_key TEXT,"
                + "thumbnail_url TEXT,"
                + "thumbnail TEXT,"
                + "hd_img_key TEXT,"
                + "hd_img_url TEXT,"
                + "hd_img TEXT,"
                + "risk_control_result TEXT,"
                + "greetings TEXT,"
                + "signature TEXT,"
                + "EVALUATION INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (item_id))");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            VaLog.d(TAG, "migrate 5 to 6");
            // Existing cards get agentId '1', so history from before this version belongs to that
            // agent.
            database.execSQL("ALTER TABLE card_data ADD COLUMN agentId TEXT DEFAULT '1'");
            database.execSQL("CREATE INDEX index_card_data_agentId ON card_data (agentId)");
            // The column order (uid_hash, agentId, dialog_id, create_time) matches the DAO filters
            // on user and agent followed by ordering or joining on dialog and time.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_card_data_uid_hash_agentId_create_time_dialog_id "
                + "ON card_data(uid_hash, agentId, dialog_id, create_time)");

            // Column names, types, defaults and nullability must match what Room expects for
            // AgentEntry, or opening the database fails schema validation after the migration.
            database.execSQL("CREATE TABLE IF NOT EXISTS agent_data ("
                + " id TEXT PRIMARY KEY NOT NULL,"
                + " name TEXT, icon TEXT, summary TEXT,"
                + " latestInfo TEXT,"
                + " creatorId TEXT,"
                + " creatorName TEXT,"
                + " timbre TEXT,"
                + " background TEXT,"
                + " category TEXT,"
                + " isTop INTEGER default 0,"
                + " updateTime INTEGER NOT NULL,"
                + " inputType INTEGER default 0,"
                + " supportInputModes TEXT,"
                + " version TEXT,"
                + " agentVerState TEXT,"
                + " extendInfo TEXT,"
                + " liveScreenEnable INTEGER default 0,"
                + " activities TEXT,"
                + " isPreset INTEGER default 0"
                + ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_agent_data_updateTime_isTop "
                    + "ON agent_data(updateTime, isTop)");
        }
    };

    // Rechecks under the lock, so threads that queued on the lock reuse the instance the first one
    // built.
    private static void createDatabase() {
        synchronized (HistoryDatabase.class) {
            // A closed instance is replaced as well as a missing one.
            if (instance == null || !instance.isOpen()) {
                instance = getDatabase();
            }
        }
    }

    // Builds the database file history_card.db in the application context.
    private static HistoryDatabase getDatabase() {
        VaLog.info(TAG, "getDatabase");
        RoomDatabase.Builder<HistoryDatabase> dataBaseBuilder = Room.databaseBuilder(AppConfig.getAppContext(),
            HistoryDatabase.class, "history_card.db");
        // Queries are allowed on the main thread. If no migration path reaches version 6, the
        // database is rebuilt and its data is lost.
        dataBaseBuilder.allowMainThreadQueries().fallbackToDestructiveMigration().
            setJournalMode(RoomDatabase.JournalMode.AUTOMATIC).addCallback(new Callback() {
                @Override
                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                    super.onCreate(db);
                    // Runs only when the database file is first created, not on later opens or
                    // migrations, and passes the file path to HwSfpPolicyUtil.
                    HwSfpPolicyUtil.setSecurityLevel(db.getPath(), "S2", 0);
                }
        }).
            addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6);
        // Room opens the file lazily, so migrations and onCreate run on the first real database
        // access, not here.
        return dataBaseBuilder.build();
    }

    /**
     * 获取数据库实例
     *
     * @return 数据库
     */
    public static HistoryDatabase getInstance() {
        // Reads the volatile field once, so the open check and the return value refer to the same
        // object.
        HistoryDatabase db = instance;
        if (db == null || !db.isOpen()) {
            synchronized (HistoryDatabase.class) {
                // The nested lock is reentrant; createDatabase checks again, so only one thread
                // builds a new instance.
                createDatabase();
                db = instance;
            }
        }
        return db;
    }

    /**
     * 关闭数据库实例
     */
    public void closeDatabase() {
        // Closing twice returns early the second time, without taking the lock.
        if (!isOpen()) {
            return;
        }
        synchronized (HistoryDatabase.class) {
            VaLog.info(TAG, "closeDatabase");
            // Clears the shared field only if it still points to this instance, so closing an
            // older instance does not drop a newer one.
            if (instance == this) {
                instance = null;
            }
            close();
        }
    }

    /**
     * getHistoryRecordDao
     *
     * @return HistoryCardDao
     */
    public abstract HistoryCardDao getHistoryRecordDao();

    /**
     * getHistoryFileDao
     *
     * @return HistoryFileDao
     */
    public abstract HistoryFileDao getHistoryFileDao();

    /**
     * getHistoryGreetingCardDao
     *
     * @return HistoryGreetingCardDao
     */
    public abstract HistoryGreetingCardDao getHistoryGreetingCardDao();

    /**
     * getAgentDataDao
     *
     * @return AgentDataDao
     */
    public abstract AgentDataDao getAgentDataDao();
}
