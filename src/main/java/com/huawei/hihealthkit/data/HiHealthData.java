package com.huawei.hihealthkit.data;

import android.content.ContentValues;

import com.huawei.hihealth.device.HiHealthDeviceInfo;

/**
 * hihealthkit data
 */
public class HiHealthData {
    /**The type of data*/
    public int type;
    /**Sample data start time*/
    public long startTime;
    /**Sample data end time*/
    public long endTime;
    /** Data meta info*/
    public String metaData;
    /** Device information that generates data*/
    public HiHealthDeviceInfo deviceInfo;
    /**Values*/
    public ContentValues values;
    /** Sync time*/
    public long syncTime;

    /**
     * Construct this class with empty values
     */
    public HiHealthData() {
        // Leaves type and times at 0 and metaData and deviceInfo null, but still creates values
        // with a "meta_data" entry holding null.
        this(0, 0L, 0L, null, null);
    }

    /**
     * set end time
     * @param endTime end time
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * set meta data
     * @param metaData meta data
     */
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * set device info
     * @param deviceInfo device info
     */
    public void setDeviceInfo(HiHealthDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * set start time
     * @param startTime start time
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     *  Construct this class
     * @param type data type
     * @param startTime sample start time
     * @param endTime sample end time
     * @param metaData meta data
     * @param deviceInfo device info
     */
    public HiHealthData(int type, long startTime, long endTime, String metaData,
            HiHealthDeviceInfo deviceInfo) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.metaData = metaData;
        this.deviceInfo = deviceInfo;
        // values is always non-null after construction, so subclasses can put into it without a
        // check.
        this.values = new ContentValues();
        // The "meta_data" entry copies metaData only here; setMetaData later changes the field but
        // not this entry.
        this.values.put("meta_data", metaData);
    }

    /**
     * construct this class
     * @param type data type
     * @param startTime sample start time
     * @param endTime sample end time
     * @param metaData meta data
     */
    public HiHealthData(int type, long startTime, long endTime, String metaData) {
        this(type, startTime, endTime, metaData, null);
    }

    /**
     * set type
     * @param type data type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * set sync time
     * @param syncTime sync time
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * set values
     * @param values values
     */
    public void setValues(ContentValues values) {
        // The map is stored as passed, not copied; after setValues(null), HiHealthSequenceData's
        // setters would throw NullPointerException.
        this.values = values;
    }
}
