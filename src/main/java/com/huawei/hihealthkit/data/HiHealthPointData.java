package com.huawei.hihealthkit.data;

import android.content.ContentValues;

/**
 * hihealthkit point data
 */
public final class HiHealthPointData extends HiHealthData {
    /**
     * Point samples live here, apart from the inherited values map, which keeps only the null
     * "meta_data" entry from the base constructor.
     */
    public ContentValues pointValues = new ContentValues();

    /**
     * Constructor for this class
     */
    public HiHealthPointData() {
    }

    /**
     * Data units
     * @param pointUnit unit
     */
    public void setPointUnit(int pointUnit) {
        this.pointValues.put("point_unit", pointUnit);
    }

    /**
     * Sample data value of the floating point type
     * @param pointValue point value
     */
    public void setPointValue(double pointValue) {
        // Shares the "point_value" key with setPointIntValue, so whichever setter runs last wins.
        this.pointValues.put("point_value", pointValue);
    }

    /**
     * Sample data value of the int type
     * @param pointValue point value
     */
    public void setPointIntValue(int pointValue) {
        this.pointValues.put("point_value", pointValue);
    }

    /**
     * Sample data value of the string type
     * @param metadata meta data
     */
    public void setMetadata(String metadata) {
        // Goes into pointValues under "metadata", not into the inherited metaData field or values
        // map.
        this.pointValues.put("metadata", metadata);
    }

    /**
     * Constructs this class
     * @param type data type
     * @param startTime sample start time
     * @param endTime sample end time
     * @param pointValue Sample data of the floating point type
     * @param pointUnit unit
     */
    public HiHealthPointData(int type, long startTime, long endTime, double pointValue,
            int pointUnit) {
        // The base default constructor has already run, so values and pointValues both exist
        // before these setters write to them.
        setType(type);
        setPointValue(pointValue);
        setPointUnit(pointUnit);
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * Constructs this class
     * @param type data type
     * @param startTime sample start time
     * @param endTime sample end time
     * @param pointValue Sample data of the int type
     * @param pointUnit unit
     */
    public HiHealthPointData(int type, long startTime, long endTime, int pointValue, int pointUnit) {
        setType(type);
        setPointIntValue(pointValue);
        setPointUnit(pointUnit);
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * Constructs this class
     * @param type data type
     * @param startTime sample start time
     * @param endTime sample end time
     * @param metadata Sample data of the string type
     * @param pointUnit unit
     */
    public HiHealthPointData(int type, long startTime, long endTime, String metadata,
            int pointUnit) {
        setType(type);
        setMetadata(metadata);
        setPointUnit(pointUnit);
        setStartTime(startTime);
        setEndTime(endTime);
    }
}
