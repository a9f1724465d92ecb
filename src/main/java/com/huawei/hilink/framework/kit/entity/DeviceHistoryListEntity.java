/*
 * One page of device history: total count, page number, page size, the entry list and a timestamp,
 * each bound to the JSON key of the same name.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DeviceHistoryListEntity {
    /**
     * 消息总数
     */
    @JSONField(name = "totalCount")
    public long totalCount;

    /**
     * 页码
     */
    @JSONField(name = "pageNo")
    public long pageNo;

    /**
     * 每页大小
     */
    @JSONField(name = "pageSize")
    public long pageSize;

    @JSONField(name = "list")
    public List<DeviceHistoryEntity> list;

    /**
     * 时间戳
     */
    @JSONField(name = "timeMills")
    public long timeMills;

    @Override
    public String toString() {
        // Numbers are printed inside single quotes and the list through its own toString, so a
        // null list shows as null.
        return "DeviceHistoryListEntity{" + "totalCount='"
                + totalCount + '\'' + ", pageNo='"
                + pageNo + '\'' + ", pageSize='"
                + pageSize + '\'' + ", list='"
                + list + '\'' + ", timeMills='"
                + timeMills + '\'' + '}';
    }
}
