package com.huawei.hihealthkit.data;

import java.util.Map;

/**
 * Set model.
 */
public class HiHealthSetData extends HiHealthData {

    public Map<Integer,Double> dataMap;

    /**
     * HiHealthSetData.
     * @param type the type of data
     * @param map the value of map
     * @param startTime sample data start time
     * @param endTime sample data end time
     */
    public HiHealthSetData(int type, Map map,long startTime,long endTime) {
        this.setType(type);
        // The raw map is stored as passed, not copied or type-checked; a null map leaves dataMap
        // null.
        this.dataMap = map;
        this.setStartTime(startTime);
        this.setEndTime(endTime);

    }

    /**
     * Construct this class
     */
    public HiHealthSetData() {
        this(0,null,0,0);
    }
}
