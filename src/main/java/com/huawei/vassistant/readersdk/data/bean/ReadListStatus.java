/*
 * Holds the current reading id and a list of per-item read statuses. The constructor creates the
 * list empty, so a new instance has no entries and no reading id.
 */
package com.huawei.vassistant.readersdk.data.bean;

import com.huawei.vassistant.readersdk.bean.callback.ReadStatus;

import java.util.ArrayList;
import java.util.List;

public class ReadListStatus {
    public String readingId;

    /**
     * 阅读状态列表
     */
    public List<ReadStatus> statusList;

    public ReadListStatus() {
        statusList = new ArrayList<>();
    }

    public String getReadingId() {
        return readingId;
    }

    public List<ReadStatus> getStatusList() {
        return statusList;
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

}
