package com.huawei.hiscenario;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.systemcapability.SystemBaseCapabilityActivity;
import com.huawei.wisescenario.bean.SystemCapabilityDetailInfo;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.List;

/**
 * The state of a system capability page, saved across recreation: the capability and its detail,
 * the items of the page shown, the chosen group and child, and the stack of pages opened.
 */
public class CreateState {
    public final SystemBaseCapabilityActivity activity;

    /**
     * Results of the capability queries are posted here (message 0: detail loaded, 1: failed).
     */
    public final Handler handler;

    public SystemCapabilityInfo capabilityInfo;

    public SystemCapabilityDetailInfo detailInfo;

    public List<SystemCapabilityItemInfo> dataList;

    public SystemBaseCapabilityActivity.PageStack pageStack = new SystemBaseCapabilityActivity.PageStack();

    public int groupPos;

    public int childPos = -1;

    public CreateState(SystemBaseCapabilityActivity activity) {
        this.activity = activity;
        this.handler = new SystemBaseCapabilityActivity.ActivityHandler(activity);
    }

    /**
     * The capability's pages, by page id (each item's "next" names one).
     */
    public JsonObject getJsonObject() {
        return detailInfo == null ? null : detailInfo.getDataInfo();
    }
}
