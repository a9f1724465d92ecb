package com.huawei.vassistant.simultaneous.dao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * 同传记录数据库：简要信息与翻译详情两张表
 */
@Database(entities = {SimultaneousBrief.class, SimultaneousItem.class}, exportSchema = false, version = 1)
@TypeConverters({ListConverter.class})
public abstract class SimultaneousDataBase extends RoomDatabase {
    private static final String DB_NAME = "simultaneous.db";

    private static volatile SimultaneousDataBase instance;

    public abstract SimultaneousBriefDao getSimultaneousBriefDao();

    public abstract SimultaneousItemDao getSimultaneousItemDao();

    public static SimultaneousDataBase getInstance() {
        if (instance == null) {
            synchronized (SimultaneousDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppConfig.getAppContext(), SimultaneousDataBase.class, DB_NAME)
                        .setJournalMode(RoomDatabase.JournalMode.TRUNCATE).build();
                }
            }
        }
        return instance;
    }
}
