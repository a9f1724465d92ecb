/*
 * Declares the Room database that holds only the preview_doc_data table at schema version 1, and
 * exposes one process-wide instance. The instance is built on first use of the holder class and
 * stored in a file named preview_doc.db. It allows queries on the main thread.
 */
package com.huawei.vassistant.voiceui.preview.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.voiceui.preview.bean.PreviewBean;

@Database(entities = {PreviewBean.class}, version = 1, exportSchema = false)
public abstract class PreviewDataBase extends RoomDatabase {
    /**
     * Protected version.
     */
    protected static final int VERSION = 1;

    /**
     * Get database instance.
     *
     * @return database instance
     */
    public static PreviewDataBase getInstance() {
        return SingletonHolder.getInstance13();
    }
    
    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * The JVM initialises this field when SingletonHolder is first touched. That makes
         * creation lazy and thread-safe without explicit locking.
         */
        public static final PreviewDataBase instance = Room
        .databaseBuilder(AppConfig.getAppContext(), PreviewDataBase.class, "preview_doc.db")
        .allowMainThreadQueries().build();
        
        /**
         * Get the held database instance.
         */
        public static PreviewDataBase getInstance13() {
            return instance;
        }
    }
    
    /**
     * get PreviewDao
     *
     * @return PreviewDao
     */
    public abstract PreviewDao getPreviewDao();
}
