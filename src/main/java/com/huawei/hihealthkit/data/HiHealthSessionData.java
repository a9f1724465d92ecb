package com.huawei.hihealthkit.data;

/**
 * Session model.
 */
public class HiHealthSessionData extends HiHealthData {

    /**
     * HiHealthSessionData.
     * @param type the type of data
     * @param metaData the detail of data
     * @param startTime sample data start time
     * @param endTime sample data end time
     */
    public HiHealthSessionData(int type,String metaData,long startTime,long endTime) {
        this.setType(type);
        this.setStartTime(startTime);
        this.setEndTime(endTime);
        // The base setter changes only the field; the "meta_data" entry in values stays null from
        // the implicit base constructor.
        this.setMetaData(metaData);
    }

    /**
     *HiHealthSessionData.
     * @param type the type of data
     * @param startTime sample data start time
     * @param endTime sample data end time
     */
    public HiHealthSessionData(int type,long startTime,long endTime) {
        // metaData stays null here.
        this.setType(type);
        this.setStartTime(startTime);
        this.setEndTime(endTime);
    }

    /**
     * Construct this class
     */
    public HiHealthSessionData() {
        this(0,null,0,0);
    }
}
