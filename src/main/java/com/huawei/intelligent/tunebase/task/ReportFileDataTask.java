/*
 * Sends cached report files to the server when the network allows it. run checks Wi-Fi or
 * permitted mobile data, asks CacheFileManager to rename and then list the cache files, and passes
 * them to reportCacheFiles. Each file older than the storage time limit is deleted. Otherwise its
 * lines are parsed as JSON and entries still within the limit are batched. The batch goes to
 * ReportHttpManager together with the file. reportCacheFile relies on expireDuration, which
 * reportCacheFiles sets first.
 */
package com.huawei.intelligent.tunebase.task;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.CacheFileManager;
import com.huawei.intelligent.tunebase.manager.ReportHttpManager;
import com.huawei.intelligent.tunebase.manager.ScheduleCycleManager;
import com.huawei.intelligent.tunebase.util.LogUtil;
import com.huawei.intelligent.tunebase.util.NetWorkUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFileDataTask implements Runnable{
    public Context context;
    public String cacheName;
    public String cacheDir;
    public boolean allowMobileData;
    public Constants constants;
    public long expireDuration;
    public ScheduleCycleManager scheduleCycleManager;
    /**
     * 初始化ReportFileDataTask
     *
     * @param context 通用上下文
     * @param constants 常量类
     * @param allowMobileData 是否允许移动网络
     */
    public ReportFileDataTask(Context context, Constants constants,
                              boolean allowMobileData, ScheduleCycleManager scheduleCycleManager) {
        this.context = context;
        this.cacheName = constants.getCacheDir();
        this.cacheDir = constants.getCacheFileName();
        this.constants = constants;
        this.allowMobileData = allowMobileData;
        this.scheduleCycleManager = scheduleCycleManager;
    }

    @Override
    public void run() {
        // Continues if Wi-Fi is enabled, or if mobile data is allowed and an active mobile
        // connection exists; otherwise it returns and leaves the files in place.
        int wifiState = NetWorkUtil.getWifiState2(context);
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && (!allowMobileData
                || !NetWorkUtil.isMobileConnected(context))) {
            return;
        }
        // The rename runs before the listing, so the list already shows its effect.
        CacheFileManager.getInstance().renameToReport(cacheName, cacheDir);
        File[] fileList = CacheFileManager.getInstance().listSortedFiles(cacheName);
        reportCacheFiles(fileList);
    }

    public final void reportCacheFiles(File[] files) {
        // Refreshed on every call and read again by reportCacheFile, so calling reportCacheFile on
        // its own leaves it at its old value, which starts at 0.
        expireDuration = constants.getDataStorageTimeLimit();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].exists()) {
                continue;
            }
            long currentTime = System.currentTimeMillis();
            // With a limit of 86400000 ms, a file last modified 90000000 ms ago is deleted without
            // being sent, while one modified 3600000 ms ago is reported.
            if (currentTime - files[i].lastModified() > expireDuration) {
                LogUtil.logError("ReportFileDataTask", "reportDataInCacheFiles is done");
                files[i].delete();
            } else {
                reportCacheFile(files[i]);
            }
        }
    }

    public final void reportCacheFile(File file) {
        try {
            // An empty file is left in place and nothing is sent for it.
            if (file.length() == 0) {
                return;
            }

            List<String> dataList = CacheFileManager.getInstance().readDataLines(cacheName, file.getName());
            JSONArray reportArray = new JSONArray();
            for (String data:dataList) {
                JSONObject jsonObject = new JSONObject(data);
                // clientTime must be a decimal string of epoch milliseconds. A non-numeric value
                // throws NumberFormatException, which this catch block does not handle.
                long timeStamp = Long.parseLong(jsonObject.getString("clientTime"));
                if (System.currentTimeMillis() - timeStamp > expireDuration) {
                    continue;
                }
                // Only entries within the limit are added. If every entry has expired, an empty
                // array is still sent.
                reportArray.put(jsonObject);
            }
            //send data to server.
            ReportHttpManager.getInstance().sendReport(reportArray, file, constants, scheduleCycleManager);
        } catch (JSONException e) {
            // One malformed line abandons the whole file, so nothing from it is sent.
            LogUtil.logError("ReportFileDataTask", "reportData JSONException error");
        }
    }
}
