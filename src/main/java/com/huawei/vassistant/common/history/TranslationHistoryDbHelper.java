/*
 * Opens the translation history database and, the first time the database is created, labels its
 * file with security level S2 and creates the TranslationHistory table.
 */
package com.huawei.vassistant.common.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

/**
 * 语音翻译数据库辅助类，创建数据库，管理表
 *
 */
public class TranslationHistoryDbHelper extends SQLiteOpenHelper {
    /**
     * 构造函数
     * @param：
     *      context: 初始化
     *      name: 数据库名称
     *      factory: 游标
     *      version: 数据库版本
     */
    public TranslationHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 创建历史表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The label is set before the table is created, so the file is marked before any history
        // row is written.
        HwSfpPolicyUtil.setSecurityLevelS2(db.getPath());
        // ID is an autoincrement primary key, so SQLite assigns it on insert and does not reuse
        // the IDs of deleted rows.
        String createTable = "create table TranslationHistory("
                +"ID integer primary key autoincrement,"
                +"OriDex integer,"
                +"OriText string,"
                +"DesDex integer,"
                +"DesText string)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
