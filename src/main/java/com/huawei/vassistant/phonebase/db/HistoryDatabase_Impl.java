/*
 * Implements the history database on top of Room. It builds a SQLite open helper for schema
 * version 6 that creates, drops and validates four tables: card_data, file_data,
 * greeting_card_data and agent_data. When Room opens the database, onOpen stores the connection
 * and starts the invalidation tracker before any user callbacks run. The tracker watches the same
 * four tables. Each DAO is created on first request and then reused, and clearAllTables empties
 * all four tables in one transaction before compacting the file. Table names, columns, defaults
 * and indices appear in the create, validate and clear steps and must agree, because the schema
 * check compares the live tables with the expected descriptions.
 */
package com.huawei.vassistant.phonebase.db;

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

public final class HistoryDatabase_Impl extends HistoryDatabase {
    /**
     * Each DAO field starts null and is filled once by its getter. The field is volatile so the
     * getter's unlocked first check sees a fully built instance published by another thread.
     */
    public volatile AgentDataDao agentDataDao;

    /**
     * Handed out by getHistoryRecordDao, not by a getter named after this field.
     */
    public volatile HistoryCardDao historyCardDao;

    public volatile HistoryFileDao historyFileDao;

    public volatile HistoryGreetingCardDao historyGreetingCardDao;

    /**
     * Deletes every row from the four tables without dropping them, so the schema and indices stay
     * in place. The assertion fails when called on the main thread, because the work blocks on
     * disk I/O.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, leaving every
            // table as it was.
            super.beginTransaction();
            // No foreign keys are declared among these tables, so the order of the deletes carries
            // no constraint.
            supportSQLiteDatabase.execSQL("DELETE FROM `card_data`");
            supportSQLiteDatabase.execSQL("DELETE FROM `file_data`");
            supportSQLiteDatabase.execSQL("DELETE FROM `greeting_card_data`");
            supportSQLiteDatabase.execSQL("DELETE FROM `agent_data`");
            super.setTransactionSuccessful();
        } finally {
            // The cleanup sits in finally, so it also runs after a failed delete and its rollback.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main file so the following
            // VACUUM can rebuild it without the freed pages. The returned cursor is closed at once
            // because only the side effect is wanted.
            supportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller still holds an outer
            // transaction, VACUUM is skipped and the space is not reclaimed.
            if (!supportSQLiteDatabase.inTransaction())
                supportSQLiteDatabase.execSQL("VACUUM");
        }
    }

    /**
     * Tells Room which tables to watch for changes: no FTS shadow tables, no views, just the four
     * entity tables. A table left out of this array would not notify observers when it is written.
     */
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, new String[] { "card_data", "file_data", "greeting_card_data", "agent_data" });
    }

    /**
     * Wires a RoomOpenHelper delegate into the SQLite helper that the configuration's factory
     * builds. The helper calls back into the delegate to create, migrate, validate and open the
     * database.
     */
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 6 is the schema version, so opening a file that stores a lower version triggers
        // migration. The first hash passed after the delegate identifies the expected schema.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(6) {
                public void createAllTables(SupportSQLiteDatabase database) {
                    // Runs only on a brand-new file. The DEFAULT '1' on agentId must match the
                    // default given for agentId in onValidateSchema, or validation fails.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `card_data` (`_id` TEXT NOT NULL, `dialog_id` TEXT, `type` INTEGER NOT NULL, `name` TEXT, `source` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `content` TEXT, `uid_hash` TEXT, `content_text_256` TEXT, `agentId` TEXT DEFAULT '1', PRIMARY KEY(`_id`))");
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_card_data_dialog_id` ON `card_data` (`dialog_id`)");
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_card_data_agentId` ON `card_data` (`agentId`)");
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_card_data_create_time` ON `card_data` (`create_time`)");
                    // This composite index covers four columns in this exact order, and validation
                    // compares that order.
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_card_data_uid_hash_agentId_dialog_id_create_time` ON `card_data` (`uid_hash`, `agentId`, `dialog_id`, `create_time`)");
                    database.execSQL("CREATE TABLE IF NOT EXISTS `file_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `card_id` TEXT, `item_id` TEXT, `type` INTEGER NOT NULL, `thumbnail` TEXT, `hd_img` TEXT, `file` TEXT)");
                    database.execSQL("CREATE TABLE IF NOT EXISTS `greeting_card_data` (`item_id` TEXT NOT NULL, `card_id` TEXT, `thumbnail_key` TEXT, `thumbnail_url` TEXT, `thumbnail` TEXT, `hd_img_key` TEXT, `hd_img_url` TEXT, `hd_img` TEXT, `risk_control_result` TEXT, `greetings` TEXT, `signature` TEXT, `EVALUATION` INTEGER NOT NULL, PRIMARY KEY(`item_id`))");
                    database.execSQL("CREATE TABLE IF NOT EXISTS `agent_data` (`id` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `category` TEXT, `summary` TEXT, `latestInfo` TEXT, `creatorId` TEXT, `creatorName` TEXT, `timbre` TEXT, `background` TEXT, `updateTime` INTEGER NOT NULL, `inputType` INTEGER DEFAULT 0, `isTop` INTEGER DEFAULT 0, `supportInputModes` TEXT, `extendInfo` TEXT, `liveScreenEnable` INTEGER DEFAULT 0, `version` TEXT, `agentVerState` TEXT, `isPreset` INTEGER DEFAULT 0, `activities` TEXT, PRIMARY KEY(`id`))");
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_agent_data_updateTime_isTop` ON `agent_data` (`updateTime`, `isTop`)");
                    // Room's bookkeeping table. The identity hash written here must equal the
                    // first hash passed to RoomOpenHelper, otherwise a later open treats the
                    // schema as changed.
                    database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '75fbd4e643d82bb26f9dac438536f8cf')");
                }

                // Used when Room discards the old schema instead of migrating it. After the drops,
                // registered callbacks are told through onDestructiveMigration, and
                // createAllTables then rebuilds the tables.
                public void dropAllTables(SupportSQLiteDatabase database) {
                    database.execSQL("DROP TABLE IF EXISTS `card_data`");
                    database.execSQL("DROP TABLE IF EXISTS `file_data`");
                    database.execSQL("DROP TABLE IF EXISTS `greeting_card_data`");
                    database.execSQL("DROP TABLE IF EXISTS `agent_data`");
                    // mCallbacks is null when no callbacks were registered, which is why each loop
                    // is guarded.
                    if (HistoryDatabase_Impl.this.mCallbacks != null)
                        for (int i = 0, size = HistoryDatabase_Impl.this.mCallbacks.size(); i < size; i++)
                            ((RoomDatabase.Callback)HistoryDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(database);
                }

                // Only forwards to the callbacks, because the tables were already made by
                // createAllTables.
                public void onCreate(SupportSQLiteDatabase database) {
                    if (HistoryDatabase_Impl.this.mCallbacks != null)
                        for (int i = 0, size = HistoryDatabase_Impl.this.mCallbacks.size(); i < size; i++)
                            ((RoomDatabase.Callback)HistoryDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
                }

                public void onOpen(SupportSQLiteDatabase database) {
                    // mDatabase must be set and the tracker initialized before the user onOpen
                    // callbacks run, so a callback that queries or observes finds a ready
                    // database.
                    HistoryDatabase_Impl.this.mDatabase = database;
                    HistoryDatabase_Impl.this.internalInitInvalidationTracker(database);
                    if (HistoryDatabase_Impl.this.mCallbacks != null)
                        for (int i = 0, size = HistoryDatabase_Impl.this.mCallbacks.size(); i < size; i++)
                            ((RoomDatabase.Callback)HistoryDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
                }

                public void onPostMigrate(SupportSQLiteDatabase database) {}

                // Removes any FTS sync triggers before the migration steps run.
                public void onPreMigrate(SupportSQLiteDatabase database) {
                    DBUtil.dropFtsSyncTriggers(database);
                }

                // Compares each table as read from the file with the description Room expects, in
                // the order card_data, file_data, greeting_card_data, agent_data. It returns a
                // failure naming the first mismatch with both descriptions, and the result is
                // valid only when all four match.
                public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                    HashMap<String, TableInfo.Column> cardColumns = new HashMap<>(10);
                    // The Column arguments are name, SQL type, not-null, primary key position (0
                    // when not in the key) and default value as SQL text. For example, _id is
                    // TEXT, not null, the first key column, with no default.
                    cardColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                    cardColumns.put("dialog_id", new TableInfo.Column("dialog_id", "TEXT", false, 0, null, 1));
                    cardColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                    cardColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                    cardColumns.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                    cardColumns.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                    cardColumns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                    cardColumns.put("uid_hash", new TableInfo.Column("uid_hash", "TEXT", false, 0, null, 1));
                    cardColumns.put("content_text_256", new TableInfo.Column("content_text_256", "TEXT", false, 0, null, 1));
                    // The default is compared as written in SQL, quotes included, so '1' here
                    // matches DEFAULT '1' in the CREATE statement.
                    cardColumns.put("agentId", new TableInfo.Column("agentId", "TEXT", false, 0, "'1'", 1));
                    HashSet<TableInfo.ForeignKey> cardForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> cardIndices = new HashSet<>(4);
                    cardIndices.add(new TableInfo.Index("index_card_data_dialog_id", false, Arrays.asList(new String[] { "dialog_id" }), Arrays.asList(new String[] { "ASC" })));
                    cardIndices.add(new TableInfo.Index("index_card_data_agentId", false, Arrays.asList(new String[] { "agentId" }), Arrays.asList(new String[] { "ASC" })));
                    cardIndices.add(new TableInfo.Index("index_card_data_create_time", false, Arrays.asList(new String[] { "create_time" }), Arrays.asList(new String[] { "ASC" })));
                    // Index columns and their sort orders are positional lists. Listing these four
                    // columns in any other order would not match the index created above.
                    cardIndices.add(new TableInfo.Index("index_card_data_uid_hash_agentId_dialog_id_create_time", false, Arrays.asList(new String[] { "uid_hash", "agentId", "dialog_id", "create_time" }), Arrays.asList(new String[] { "ASC", "ASC", "ASC", "ASC" })));
                    TableInfo cardExpected = new TableInfo("card_data", cardColumns, cardForeignKeys, cardIndices);
                    // Reads the columns, foreign keys and indices that the file actually has for
                    // this table.
                    TableInfo cardFound = TableInfo.read(database, "card_data");
                    // A false result makes Room reject the database. The message shows the
                    // expected and found descriptions side by side, so the drifted column or index
                    // can be spotted.
                    if (!cardExpected.equals(cardFound))
                        return new RoomOpenHelper.ValidationResult(false, "card_data(com.huawei.vassistant.service.chathistory.HistoryCardEntry).\n Expected:\n" + cardExpected + "\n Found:\n" + cardFound);
                    HashMap<String, TableInfo.Column> fileColumns = new HashMap<>(7);
                    // _id is INTEGER at key position 1, matching the AUTOINCREMENT primary key. No
                    // indices are expected for file_data.
                    fileColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                    fileColumns.put("card_id", new TableInfo.Column("card_id", "TEXT", false, 0, null, 1));
                    fileColumns.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, 1));
                    fileColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                    fileColumns.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
                    fileColumns.put("hd_img", new TableInfo.Column("hd_img", "TEXT", false, 0, null, 1));
                    fileColumns.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> fileForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> fileIndices = new HashSet<>(0);
                    TableInfo fileExpected = new TableInfo("file_data", fileColumns, fileForeignKeys, fileIndices);
                    TableInfo fileFound = TableInfo.read(database, "file_data");
                    if (!fileExpected.equals(fileFound))
                        return new RoomOpenHelper.ValidationResult(false, "file_data(com.huawei.vassistant.service.chathistory.HistoryFileEntry).\n Expected:\n" + fileExpected + "\n Found:\n" + fileFound);
                    HashMap<String, TableInfo.Column> greetingColumns = new HashMap<>(12);
                    greetingColumns.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, 1));
                    greetingColumns.put("card_id", new TableInfo.Column("card_id", "TEXT", false, 0, null, 1));
                    greetingColumns.put("thumbnail_key", new TableInfo.Column("thumbnail_key", "TEXT", false, 0, null, 1));
                    greetingColumns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
                    greetingColumns.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
                    greetingColumns.put("hd_img_key", new TableInfo.Column("hd_img_key", "TEXT", false, 0, null, 1));
                    greetingColumns.put("hd_img_url", new TableInfo.Column("hd_img_url", "TEXT", false, 0, null, 1));
                    greetingColumns.put("hd_img", new TableInfo.Column("hd_img", "TEXT", false, 0, null, 1));
                    greetingColumns.put("risk_control_result", new TableInfo.Column("risk_control_result", "TEXT", false, 0, null, 1));
                    greetingColumns.put("greetings", new TableInfo.Column("greetings", "TEXT", false, 0, null, 1));
                    greetingColumns.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, 1));
                    // Besides the item_id key, EVALUATION is the only not-null column and it has
                    // no default, so every insert must supply it.
                    greetingColumns.put("EVALUATION", new TableInfo.Column("EVALUATION", "INTEGER", true, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> greetingForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> greetingIndices = new HashSet<>(0);
                    TableInfo greetingExpected = new TableInfo("greeting_card_data", greetingColumns, greetingForeignKeys, greetingIndices);
                    TableInfo greetingFound = TableInfo.read(database, "greeting_card_data");
                    if (!greetingExpected.equals(greetingFound))
                        return new RoomOpenHelper.ValidationResult(false, "greeting_card_data(com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry).\n Expected:\n" + greetingExpected + "\n Found:\n" + greetingFound);
                    HashMap<String, TableInfo.Column> agentColumns = new HashMap<>(20);
                    agentColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                    agentColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                    agentColumns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                    agentColumns.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                    agentColumns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
                    agentColumns.put("latestInfo", new TableInfo.Column("latestInfo", "TEXT", false, 0, null, 1));
                    agentColumns.put("creatorId", new TableInfo.Column("creatorId", "TEXT", false, 0, null, 1));
                    agentColumns.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0, null, 1));
                    agentColumns.put("timbre", new TableInfo.Column("timbre", "TEXT", false, 0, null, 1));
                    agentColumns.put("background", new TableInfo.Column("background", "TEXT", false, 0, null, 1));
                    agentColumns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                    // The four INTEGER columns inputType, isTop, liveScreenEnable and isPreset are
                    // nullable with default "0", matching DEFAULT 0 in the CREATE statement.
                    agentColumns.put("inputType", new TableInfo.Column("inputType", "INTEGER", false, 0, "0", 1));
                    agentColumns.put("isTop", new TableInfo.Column("isTop", "INTEGER", false, 0, "0", 1));
                    agentColumns.put("supportInputModes", new TableInfo.Column("supportInputModes", "TEXT", false, 0, null, 1));
                    agentColumns.put("extendInfo", new TableInfo.Column("extendInfo", "TEXT", false, 0, null, 1));
                    agentColumns.put("liveScreenEnable", new TableInfo.Column("liveScreenEnable", "INTEGER", false, 0, "0", 1));
                    agentColumns.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
                    agentColumns.put("agentVerState", new TableInfo.Column("agentVerState", "TEXT", false, 0, null, 1));
                    agentColumns.put("isPreset", new TableInfo.Column("isPreset", "INTEGER", false, 0, "0", 1));
                    agentColumns.put("activities", new TableInfo.Column("activities", "TEXT", false, 0, null, 1));
                    HashSet<TableInfo.ForeignKey> agentForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> agentIndices = new HashSet<>(1);
                    agentIndices.add(new TableInfo.Index("index_agent_data_updateTime_isTop", false, Arrays.asList(new String[] { "updateTime", "isTop" }), Arrays.asList(new String[] { "ASC", "ASC" })));
                    TableInfo agentExpected = new TableInfo("agent_data", agentColumns, agentForeignKeys, agentIndices);
                    TableInfo agentFound = TableInfo.read(database, "agent_data");
                    if (!agentExpected.equals(agentFound))
                        return new RoomOpenHelper.ValidationResult(false, "agent_data(com.huawei.vassistant.service.chathistory.AgentEntry).\n Expected:\n" + agentExpected + "\n Found:\n" + agentFound);
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }, "75fbd4e643d82bb26f9dac438536f8cf", "5e7bb7e5815ab1427f7a70f894830338");
        // The SQLite helper takes its context and file name from the Room configuration and uses
        // the RoomOpenHelper as its callback, so every lifecycle event passes through the delegate
        // above.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    /**
     * Double-checked locking: the unlocked read returns an existing DAO quickly. The check is
     * repeated under the lock so two racing threads build only one instance.
     */
    public AgentDataDao getAgentDataDao() {
        if (this.agentDataDao != null)
            return this.agentDataDao;
        synchronized (this) {
            if (this.agentDataDao == null)
                this.agentDataDao = new AgentDataDao_Impl(this);
            return this.agentDataDao;
        }
    }

    /**
     * No automatic migrations are declared, so the list is empty and upgrades rely on whatever
     * migrations the configuration supplies.
     */
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Same lazy, locked creation as getAgentDataDao.
     */
    public HistoryFileDao getHistoryFileDao() {
        if (this.historyFileDao != null)
            return this.historyFileDao;
        synchronized (this) {
            if (this.historyFileDao == null)
                this.historyFileDao = new HistoryFileDao_Impl(this);
            return this.historyFileDao;
        }
    }

    /**
     * Same lazy, locked creation as getAgentDataDao.
     */
    public HistoryGreetingCardDao getHistoryGreetingCardDao() {
        if (this.historyGreetingCardDao != null)
            return this.historyGreetingCardDao;
        synchronized (this) {
            if (this.historyGreetingCardDao == null)
                this.historyGreetingCardDao = new HistoryGreetingCardDao_Impl(this);
            return this.historyGreetingCardDao;
        }
    }

    /**
     * Same pattern, but the returned DAO is the card-data DAO stored in historyCardDao.
     */
    public HistoryCardDao getHistoryRecordDao() {
        if (this.historyCardDao != null)
            return this.historyCardDao;
        synchronized (this) {
            if (this.historyCardDao == null)
                this.historyCardDao = new HistoryCardDao_Impl(this);
            return this.historyCardDao;
        }
    }

    /**
     * Empty because no automatic migration needs a spec.
     */
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each DAO interface to the converter classes its implementation needs, so Room can check
     * they are available. The map is built untyped and cast to the declared type on return.
     */
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Object, Object> typeConverters = new HashMap<>();
        typeConverters.put(HistoryCardDao.class, HistoryCardDao_Impl.getRequiredConverters());
        typeConverters.put(AgentDataDao.class, AgentDataDao_Impl.getRequiredConverters());
        typeConverters.put(HistoryFileDao.class, HistoryFileDao_Impl.getRequiredConverters());
        typeConverters.put(HistoryGreetingCardDao.class, HistoryGreetingCardDao_Impl.getRequiredConverters());
        return (Map)typeConverters;
    }
}
