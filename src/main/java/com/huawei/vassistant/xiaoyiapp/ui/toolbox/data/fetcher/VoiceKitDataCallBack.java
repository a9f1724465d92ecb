package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.fetcher;

import org.json.JSONArray;

/**
 * 数据回调接口
 *
 */
public interface VoiceKitDataCallBack {
    /**
     * 数据回调
     *
     * @param data 回调数据
     */
    void onDataObtained(JSONArray data);
}
