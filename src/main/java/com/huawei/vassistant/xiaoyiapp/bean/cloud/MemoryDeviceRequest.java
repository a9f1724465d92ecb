/*
 * Builds the Gson request body for an operation on remembered devices: a caller sets the operation
 * string and the device list, and Gson writes them under the annotated keys.
 */
package com.huawei.vassistant.xiaoyiapp.bean.cloud;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.List;

/**
 * 记忆设备信息操作请求json类
 *
 */
public class MemoryDeviceRequest {
    @SerializedName("operation")
    private String operation;

    @SerializedName("memoryDeviceList")
    private List<MemoryDeviceBean> memoryDeviceList;

    /**
     * This class has no setter for this field, so it keeps its default unless it is set by
     * reflection.
     */
    @SerializedName("queryKeyList")
    private String queryKeyList;

    public void setMemoryDeviceList(List<MemoryDeviceBean> memoryDeviceList) {
        this.memoryDeviceList = memoryDeviceList;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
