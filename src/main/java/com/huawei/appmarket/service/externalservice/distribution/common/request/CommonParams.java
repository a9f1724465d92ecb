/*
 * Collects request parameters in one public JSON object, one key-value pair per addParams call,
 * and turns them into a JSON string with toJson.
 */
package com.huawei.appmarket.service.externalservice.distribution.common.request;

import com.huawei.appgallery.agdsdk.AgdSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部调用公共请求参数类
 *
 */
public class CommonParams {
    public JSONObject params = new JSONObject();

    /**
     * 添加参数项
     *
     * @param key    键
     * @param value  值
     * @return 添加成功返回true，否则返回false
     */
    public boolean addParams(String key, Object value) {
        boolean res = false;
        
        try {
            params.put(key, value);
            // res becomes true only when put returns without a JSONException; adding an existing
            // key replaces its earlier value.
            res = true;
        } catch (JSONException e) {
            AgdSdkLog.LOG.error("CommonParams", "add params fail! " + e.getMessage());
        }

        return res;
    }

    /**
     * 转换为json串
     *
     * @return 参数json串
     */
    public String toJson() {
        return params.toString();
    }
}
