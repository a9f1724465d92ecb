/*
 * Sends a single report at once, or caches it when no usable network is available. run rejects
 * params that have no "content" or whose content exceeds the configured length limit. It turns the
 * whole params map into one JSON object. Without Wi-Fi or permitted mobile data, the object is
 * handed to ReportTaskManager.writeFile for later upload. Otherwise it is sent on its own to
 * ReportHttpManager.
 */
package com.huawei.intelligent.tunebase.task;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.ReportHttpManager;
import com.huawei.intelligent.tunebase.manager.ReportTaskManager;
import com.huawei.intelligent.tunebase.manager.ScheduleCycleManager;
import com.huawei.intelligent.tunebase.util.LogUtil;
import com.huawei.intelligent.tunebase.util.NetWorkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理立即上报数据任务
 *
 */
public class ReportRealTimeTask implements Runnable {
    public Context context;
    public String cacheName;
    public String cacheDir;
    public boolean allowMobileData;
    public Map<String, Object> params;
    public Constants constants;
    public ScheduleCycleManager scheduleCycleManager;

    /**
     * 初始化ReportRealTimeTask
     *
     * @param context 通用上下文
     * @param constants 常量类
     * @param params 参数
     * @param allowMobileData 是否允许移动网络
     */
    public ReportRealTimeTask(Context context, Constants constants,
                              Map<String, Object> params, boolean allowMobileData, ScheduleCycleManager scheduleCycleManager) {
        this.context = context;
        this.constants = constants;
        this.params = params;
        this.allowMobileData = allowMobileData;
        this.cacheName = constants.getCacheDir();
        this.cacheDir = constants.getCacheFileName();
        this.scheduleCycleManager = scheduleCycleManager;
    }

    @Override
    public void run() {
        // A missing "content" key and a null value are treated the same way: the report is dropped
        // with a warning.
        if (this.params.get("content") == null) {
            LogUtil.logWarn("ReportRealTimeTask", "content is null");
            return;
        }
        String content = this.params.get("content").toString();
        int contentLengthLimit = constants.getContentLengthLimit();
        // The limit is a count of characters in the content's string form. The other params
        // entries do not count toward it.
        if (content.length() > contentLengthLimit) {
            LogUtil.logWarn("ReportRealTimeTask", "the length of content is more than limit");
            return;
        }
        // Every params entry becomes a field of the report, not only "content".
        JSONObject jsonObject = new JSONObject(this.params);
        int wifiState = NetWorkUtil.getWifiState2(context);
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && (!allowMobileData
                || !NetWorkUtil.isMobileConnected(context))) {
            // The report is kept in the cache instead of being discarded, so a later file upload
            // can send it.
            ReportTaskManager.getInstance().writeFile(jsonObject.toString(), cacheName, cacheDir, constants);
            return;
        }

        // The single report is wrapped in an array because sendReport takes a batch. The file
        // argument is null because this report is not tied to any cache file.
        JSONArray reportArray = new JSONArray();
        reportArray.put(jsonObject);
        //send data to server.
        ReportHttpManager.getInstance().sendReport(reportArray, null, constants,scheduleCycleManager);
    }
}
