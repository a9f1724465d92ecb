/*
 * Gson response for a remembered-device request, holding a code, a description and the returned
 * device list.
 */
package com.huawei.vassistant.xiaoyiapp.bean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.List;

/**
 * 记忆设备信息json返回类
 *
 */
public class MemoryDeviceResponse {
    @SerializedName("desc")
    private String desc;

    @SerializedName("code")
    private String code;

    @SerializedName("memoryDeviceInfo")
    private List<MemoryDeviceBean> memoryDeviceInfo;

    public String getCode() {
        return code;
    }

    public List<MemoryDeviceBean> getMemoryDeviceInfo() {
        return memoryDeviceInfo;
    }

    /**
     * TextUtils.equals treats a missing code as unequal, so a null code gives false; only the
     * exact string "0" passes, so "00" or " 0" fail.
     */
    public boolean isSuccess() {
        return TextUtils.equals("0", getCode());
    }
}
