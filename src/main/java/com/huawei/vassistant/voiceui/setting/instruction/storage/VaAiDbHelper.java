/*
 * Creates and migrates the SQLite database behind the instruction storage, as one shared
 * SQLiteOpenHelper built on the application context. On a fresh install, onCreate sets a security
 * level on the database file and then builds all six tables. onUpgrade runs, in ascending order,
 * only the version steps newer than the stored version, so a version-1 database passes through
 * every step from 2 to 8. onDowngrade drops all six tables and rebuilds them, which discards their
 * rows. The create methods log an SQLException instead of throwing it, while the column-adding
 * steps use execSQL and let a failure propagate.
 */
package com.huawei.vassistant.voiceui.setting.instruction.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.AesEncrypt;

/**
 * 这是建库类
 *
 */
public class VaAiDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "instruction.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade. A new migration step must be
     * guarded by oldVersion being below the new value, and it must be appended after the existing
     * steps.
     */
    private static final int DB_VERSION = 8;

    /**
     * The application context, which is passed to AesEncrypt.encode when stored instructions are
     * encrypted during an upgrade.
     */
    private Context context;

    /**
     * Holder idiom: the JVM builds INSTANCE when this class is first initialised, which happens on
     * the first getInstance call. The JVM performs that initialisation once, even under concurrent
     * callers.
     */
    private static class SingletonHolder {
        private static final VaAiDbHelper INSTANCE = new VaAiDbHelper();
        private SingletonHolder() {}

        private static VaAiDbHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * AppConfig must already hold an application context here, because the super call and the
     * field read both use it. VaAiProvider.onCreate initialises it before the first getInstance
     * call.
     */
    private VaAiDbHelper() {
        super(AppConfig.getAppContext(), DB_NAME, null, DB_VERSION);
        context = AppConfig.getAppContext();
    }

    public static VaAiDbHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 创建普通指令表和相关指令表
     *
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The security level is applied to the database file before any table is created.
        // onDowngrade reaches this line again through onCreate.
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        createInstructionsTable(db);
        createAiSettingsTable(db);
        createLabelTable(db);
        createOperateTable(db);
        createSkillCorpusTable(db);
        createPowerExitReasonTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaLog.e("VaAiDbHelper", "onDowngrade from{} to", oldVersion, newVersion);
        // Every table is dropped before onCreate runs, so the CREATE TABLE statements find no
        // existing table to collide with.
        db.execSQL("DROP TABLE IF EXISTS instructions");
        db.execSQL("DROP TABLE IF EXISTS aisettings");
        db.execSQL("DROP TABLE IF EXISTS label");
        db.execSQL("DROP TABLE IF EXISTS operate");
        db.execSQL("DROP TABLE IF EXISTS myskills");
        db.execSQL("DROP TABLE IF EXISTS power_exit_reason");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative rather than exclusive. For example, oldVersion 5 skips the
        // first four blocks and then runs the blocks for below 6, 7 and 8: it adds the time
        // column, creates myskills and power_exit_reason, and adds the encrypt column.
        if (oldVersion < 2) {
            createAiSettingsTable(db);
        }
        if (oldVersion < 3) {
            createLabelTable(db);
        }
        if (oldVersion < 4) {
            // Encrypts the rows that were stored before version 4. No later block encrypts rows
            // again.
            encryptInstructions(db);
        }
        if (oldVersion < 5) {
            createOperateTable(db);
        }
        if (oldVersion < 6) {
            addTimeColumn(db);
            createSkillCorpusTable(db);
        }
        if (oldVersion < 7) {
            createPowerExitReasonTable(db);
        }
        if (oldVersion < 8) {
            addEncryptColumn(db);
        }
    }

    private void createSkillCorpusTable(SQLiteDatabase db) {
        VaLog.i("VaAiDbHelper", "create skill corpus table");
        StringBuilder strBuffer = new StringBuilder(0)
            .append("CREATE TABLE ").append("myskills").append(" ( ")
            .append("skill_corpus_id")
            .append(" INTEGER primary key AUTOINCREMENT , ")
            .append("skill_id")
            .append(" TEXT , ")
            .append("corpus")
            .append(" TEXT")
            .append(");");
        // SQLiteStatement is closed by try-with-resources. If the statement fails, the table is
        // left missing and only a log line records it, and the caller goes on to the next table.
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "create corpus table exception");
        }
    }

    /**
     * The operate table keeps activity_priority as TEXT with default '0', activity_type defaults
     * to 'B', and is_shown is an INTEGER defaulting to 0.
     */
    private void createOperateTable(SQLiteDatabase db) {
        StringBuilder strBuffer = new StringBuilder(50)
            .append("CREATE TABLE ").append("operate").append(" ( ")
            .append(BaseColumns._ID).append(" INTEGER primary key AUTOINCREMENT , ")
            .append("activity_id").append(" TEXT , ")
            .append("activity_title").append(" TEXT ,")
            .append("activity_sub_title").append(" TEXT ,")
            .append("activity_type").append(" TEXT DEFAULT 'B',")
            .append("activity_desc").append(" TEXT ,")
            .append("activity_priority").append(" TEXT DEFAULT '0',")
            .append("begin_date").append(" TEXT ,")
            .append("end_date").append(" TEXT ,")
            .append("begin_show_time").append(" TEXT ,")
            .append("end_show_time").append(" TEXT ,")
            .append("bubble_display_text").append(" TEXT ,")
            .append("asr_display_text").append(" TEXT ,")
            .append("card_id").append(" TEXT ,")
            .append("card_url").append(" TEXT ,")
            .append("img_url").append(" TEXT ,")
            .append("click_url").append(" TEXT ,")
            .append("is_shown").append(" INTEGER DEFAULT 0 ")
            .append(");");
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "createTable exception");
        }
    }

    private void createPowerExitReasonTable(SQLiteDatabase db) {
        VaLog.i("VaAiDbHelper", "create power exit reason");
        StringBuilder strBuffer = new StringBuilder(50)
                .append("CREATE TABLE ").append("power_exit_reason")
                .append(" ( ")
                .append(BaseColumns._ID).append(" INTEGER primary key AUTOINCREMENT , ")
                .append("exit_time").append(" INTEGER default '0',")
                .append("reason").append(" TEXT ")
                .append(");");
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "create corpus table exception");
        }
    }

    private void createInstructionsTable(SQLiteDatabase db) {
        VaLog.i("VaAiDbHelper", "createTable myskills start");
        // The fresh schema already includes the time and encrypt columns, each defaulting to 0.
        // These match the columns that addTimeColumn and addEncryptColumn add on the upgrade path.
        StringBuilder strBuffer = new StringBuilder(50)
            .append("CREATE TABLE ").append("instructions").append(" ( ")
            .append(BaseColumns._ID).append(" INTEGER primary key AUTOINCREMENT , ")
            .append("command").append(" TEXT , ")
            .append("instruction").append(" TEXT ,")
            .append("time").append(" INTEGER default '0',")
            .append("encrypt").append(" INTEGER default '0'")
            .append(");");
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "createTable Exception");
        }
    }

    private void addEncryptColumn(SQLiteDatabase db) {
        VaLog.i("VaAiDbHelper", "updateInstructionEncrypt");
        // This step is not wrapped in a try block, so an SQLException leaves onUpgrade.
        // SQLiteOpenHelper runs onUpgrade inside a transaction, so the failure rolls back the
        // migration and the stored version stays as it was.
        db.execSQL("ALTER TABLE instructions ADD encrypt INTEGER default '0'");
        ContentValues contentValues = new ContentValues();
        contentValues.put("encrypt", 1);
        // With no where clause, every row present at upgrade time gets encrypt = 1. A row inserted
        // later without this value gets the column default of 0.
        int count = db.update("instructions",
                contentValues, null, null);
        VaLog.i("VaAiDbHelper", "update instruction add encrypt#counts, {}", count);
    }

    /**
     * Replaces every non-empty stored instruction with its encrypted form.
     */
    private void encryptInstructions(SQLiteDatabase db) {
        // The projection order fixes the column indexes used below: 0 is _id and 1 is instruction.
        Cursor cursor = db.query("instructions",
            new String[] {BaseColumns._ID, "instruction"},
            null, null, null, null, null);
        // A null cursor means there is nothing to encrypt, so the method returns without changes.
        if (cursor == null) {
            return;
        }
        // The Java 9 form of try-with-resources closes the already-declared cursor on every exit
        // path.
        try (cursor) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String instruction = cursor.getString(1);
                    // Null or empty instructions are skipped and keep their stored value.
                    if (!TextUtils.isEmpty(instruction)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("instruction",
                                AesEncrypt.encode(context, instruction));
                        // The where clause is built from the numeric row id, so each update
                        // changes only the row under the cursor.
                        db.update("instructions",
                                contentValues, BaseColumns._ID + " = " + id, null);
                    }
                } while (cursor.moveToNext());
            }
        }
    }

    private void addTimeColumn(SQLiteDatabase db) {
        VaLog.i("VaAiDbHelper", "");
        // Like addEncryptColumn, this statement lets an SQLException escape onUpgrade.
        db.execSQL("ALTER TABLE instructions ADD time INTEGER default '0'");
        ContentValues contentValues = new ContentValues();
        // Every row that predates the column gets the same upgrade-time timestamp in milliseconds.
        // A row inserted later without a time gets the default of 0.
        contentValues.put("time",
            System.currentTimeMillis());
        int count = db.update("instructions",
            contentValues, null, null);
        VaLog.i("VaAiDbHelper", "update instruction add time#counts, {}", count);
    }

    /**
     * Builds a key/value table; keys are stored as plain TEXT with no uniqueness constraint.
     */
    private void createAiSettingsTable(SQLiteDatabase db) {
        StringBuilder strBuffer = new StringBuilder(50)
            .append("CREATE TABLE ").append("aisettings")
            .append(" ( ")
            .append(BaseColumns._ID).append(" INTEGER primary key AUTOINCREMENT , ")
            .append("ai_settings_key").append(" TEXT , ")
            .append("ai_settings_value").append(" TEXT ")
            .append(");");
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "createAiSettingTable Exception");
        }
    }

    /**
     * Label rows hold three free TEXT columns, type, name and value, with no constraints beyond
     * the auto-increment id.
     */
    private void createLabelTable(SQLiteDatabase db) {
        StringBuilder strBuffer = new StringBuilder(50)
            .append("CREATE TABLE ").append("label").append(" ( ")
            .append(BaseColumns._ID).append(" INTEGER primary key AUTOINCREMENT , ")
            .append("type").append(" TEXT , ")
            .append("name").append(" TEXT ,")
            .append("value").append(" TEXT ")
            .append(");");
        try (SQLiteStatement statement = db.compileStatement(strBuffer.toString())) {
            statement.execute();
        } catch (SQLException exception) {
            VaLog.e("VaAiDbHelper", "createTable exception");
        }
    }
}
