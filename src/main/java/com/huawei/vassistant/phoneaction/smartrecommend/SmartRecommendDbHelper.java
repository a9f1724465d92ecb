/*
 * Owns the SQLite file behind the smart-recommend provider through one shared helper, created
 * lazily by its holder class, which opens the file at schema version 1. On first creation the file
 * gets security level S2, and the table is made with one row each for clock and phone, both set to
 * 0. A downgrade drops and rebuilds the table, so stored values go back to 0, while an upgrade
 * only logs.
 */
package com.huawei.vassistant.phoneaction.smartrecommend;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

public class SmartRecommendDbHelper extends SQLiteOpenHelper {
    private static final String SMARTRECOMMEND_DATABASE = "smartrecommend.db";

    /**
     * The JVM creates INSTANCE when this class is first used, so the helper and its AppConfig
     * context lookup wait until that first access.
     */
    public static class SingletonHolder {
        public static final SmartRecommendDbHelper INSTANCE = new SmartRecommendDbHelper();

        public static SmartRecommendDbHelper getInstance() {
            return INSTANCE;
        }
    }

    public static SmartRecommendDbHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        VaLog.debug("SmartRecommendDbHelper", "{} onCreate", SMARTRECOMMEND_DATABASE);
        HwSfpPolicyUtil.setSecurityLevelS2(database.getPath());
        createTable(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        VaLog.error("SmartRecommendDbHelper", "onDowngrade from {} to {}", oldVersion, newVersion);
        database.execSQL("DROP TABLE IF EXISTS smartrecommend");
        onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        VaLog.debug("SmartRecommendDbHelper", "onUpgrade from {} to {}", oldVersion, newVersion);
    }

    public SmartRecommendDbHelper() {
        super(AppConfig.getAppContext(), SMARTRECOMMEND_DATABASE, null, 1);
    }

    /**
     * The statement is closed on both paths, and a failure while closing is attached as suppressed
     * to the original error. SQL, illegal-state and security exceptions are logged and swallowed,
     * so onCreate can finish with no table or with only some seed rows.
     */
    public final void createTable(SQLiteDatabase database) {
        VaLog.info("SmartRecommendDbHelper", "create SmartRecommend table");
        try {
            SQLiteStatement compileStatement = database.compileStatement("CREATE TABLE smartrecommend ( _id INTEGER primary key AUTOINCREMENT , type TEXT , value INTEGER DEFAULT 0 );");
            try {
                compileStatement.execute();
                database.execSQL("INSERT INTO smartrecommend(type, value) VALUES(?, ?)", new String[]{"clock", "0"});
                database.execSQL("INSERT INTO smartrecommend(type, value) VALUES(?, ?)", new String[]{"phone", "0"});
            } catch (Throwable e) {
                if (compileStatement != null) {
                    try {
                        compileStatement.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
            compileStatement.close();
        } catch (SQLException e) {
            VaLog.error("TAG", "create table exception throw SQLException");
        } catch (IllegalStateException e) {
            VaLog.error("SmartRecommendDbHelper", "createSmartRecommendTable IllegalStateException");
        } catch (SecurityException e) {
            VaLog.error("SmartRecommendDbHelper", "create table exception throw SecurityException");
        }
    }
}
