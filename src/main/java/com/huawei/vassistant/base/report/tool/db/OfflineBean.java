/*
 * Room entity for one pending report row in app_offline_report. A row holds an event id, a map
 * payload kept as JSON text through MapConverter, a type, an operation time in milliseconds and a
 * real-time flag. The constructor leaves id at 0, and the insert statement turns that into NULL so
 * the database assigns the key. Readers then put the stored key back with setId.
 */
package com.huawei.vassistant.base.report.tool.db;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Map;

@Keep
@Entity(tableName = "app_offline_report")
public class OfflineBean {
    /**
     * Autoincrement key. 0 means the bean has not been stored yet.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "event_id")
    private int eventId;

    /**
     * Nullable column. After a round trip through the database, nested values come back as
     * org.json objects.
     */
    @ColumnInfo(name = "value")
    private Map<String,?> dataMap;

    @ColumnInfo(name = "type")
    private int type;

    @ColumnInfo(name = "oper_time")
    private long operTime;

    @ColumnInfo(name = "is_real_time")
    private boolean isRealTime;

    /**
     * Takes every column except the key, which stays 0 until the database assigns one.
     */
    public OfflineBean(int eventId, Map<String, ?> dataMap, int type, long operTime, boolean isRealTime) {
        this.eventId = eventId;
        this.dataMap = dataMap;
        this.type = type;
        this.operTime = operTime;
        this.isRealTime = isRealTime;
    }

    public Map<String, ?> getDataMap() {
        return dataMap;
    }

    public int getEventId() {
        return eventId;
    }

    public int getId() {
        return id;
    }

    public long getOperTime() {
        return operTime;
    }

    public int getType() {
        return type;
    }

    public boolean isRealTime() {
        return isRealTime;
    }

    public void setDataMap(Map<String, ?> dataMap) {
        this.dataMap = dataMap;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperTime(long operTime) {
        this.operTime = operTime;
    }

    public void setRealTime(boolean realTime) {
        isRealTime = realTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
