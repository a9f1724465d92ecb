package com.huawei.hihealthkit.data;

/**
 * Sequence data
 */
public class HiHealthSequenceData extends HiHealthData {

    /**
     * set meta data
     * @param metaData meta data
     */
    @Override
    public void setMetaData(String metaData) {
        // Unlike the base setter, this writes only the "meta_data" entry in values; the metaData
        // field keeps its constructor value.
        this.values.put("meta_data",metaData);
    }

    /**
     * get detail data
     * @return detail data
     */
    public String getDetailData() {
        return this.values.getAsString("detail_data");
    }

    /**
     * set detail data
     * @param detailData detail data
     */
    public void setDetailData(String detailData) {
        this.values.put("detail_data", detailData);
    }

    /**
     * 构造方法
     * Construct HiHealthSequenceData instance
     * @param type int
     * @param startTime long
     * @param endTime long
     * @param detailData String
     * @param metaData String
     */
    public HiHealthSequenceData(int type,long startTime,long endTime,String detailData,String metaData) {
        // The base constructor puts "meta_data" first; "detail_data" is then added to the same
        // map.
        super(type, startTime, endTime, metaData);
        this.values.put("detail_data",detailData);
    }

    /**
     * 构造方法
     * Construct HiHealthSequenceData instance
     */
    public HiHealthSequenceData() {
        // Both entries are null, so getDetailData returns null until setDetailData is called.
        this(0,0,0,null,null);
    }
}
