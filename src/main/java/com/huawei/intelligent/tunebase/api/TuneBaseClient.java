/*
 * Singleton entry point for reporting. init stores the context and config and sets up the HTTP and
 * cache helpers. It places the cache file at tunebasesdk/tunebase-cache.txt under the app's files
 * directory, starts scheduled reporting and records how many lines the cache file holds.
 * reportRealTime fills a caller's parameter map with config and device fields and hands it to
 * ReportTaskManager. init must run first, because the other methods read the fields it sets. init,
 * updateItemNum and reportRealTime catch Throwable, so a failure there is only logged.
 */
package com.huawei.intelligent.tunebase.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.CacheFileManager;
import com.huawei.intelligent.tunebase.manager.ReportHttpManager;
import com.huawei.intelligent.tunebase.manager.ReportTaskManager;
import com.huawei.intelligent.tunebase.manager.ScheduleCycleManager;
import com.huawei.intelligent.tunebase.model.ScheduleCycleCount;
import com.huawei.intelligent.tunebase.util.CacheFileIoUtil;
import com.huawei.intelligent.tunebase.util.LogUtil;
import com.huawei.intelligent.tunebase.util.RandomUtil;

import java.io.File;
import java.util.Map;

/**
 * TuneBaseClient
 *
 */
public final class TuneBaseClient {
    public String cacheFileName;

    public String cacheDir;

    public Context context;

    public Constants constants;

    private TuneBaseClient() {}

    /**
     * 单例对象
     *
     * @return TuneBaseClient
     */
    public static TuneBaseClient getInstance() {
        return SingleTuneBaseClientHolder.INSTANCE;
    }

    /**
     * 单例持有类
     */
    public static class SingleTuneBaseClientHolder {
        /**
         * The JVM creates this on first access to the holder class, so the instance is built
         * lazily and only once.
         */
        public static final TuneBaseClient INSTANCE = new TuneBaseClient();
    }

    public ReportConfig reportConfig;

    public ReportTaskManager reportTaskManager;

    public CacheFileManager cacheFileManager;

    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    public ScheduleCycleManager scheduleCycleManager;

    public final void updateItemNum() {
        try {
            File rootDir = new File(context.getFilesDir().getAbsolutePath());
            // The count is taken only when the files directory exists as a directory; otherwise
            // the counter keeps its previous value.
            if (rootDir.isDirectory()) {
                // 统计缓存文件中的条目数
                int adCounter = CacheFileManager.getInstance().countDataLines(cacheDir, cacheFileName);
                // Overwrites rather than adds to the counter, so afterwards it equals the line
                // count just read.
                cacheFileManager.getClientCache().setCount(adCounter);
            }

        } catch (Throwable e) {
            LogUtil.logError("TuneBaseClient", "getItemNum error");
        }
    }

    /**
     * Adds entries to and returns the same map the caller passed, replacing any entries that
     * already have these keys.
     */
    public final Map<String, Object> buildReportParams(Map<String, Object> params) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo runs before any put, so if it throws NameNotFoundException the map
            // comes back without any of these keys.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A non-empty appVersion from the config wins; an empty one falls back to the
            // package's versionName.
            if (!(reportConfig.getAppVersion().isEmpty())) {
                params.put("appVersion", reportConfig.getAppVersion());
            } else {
                params.put("appVersion", packageInfo.versionName );
            }
            params.put("trigger", reportConfig.getTrigger());
            params.put("udid", reportConfig.getUdid());
            params.put("uid", reportConfig.getUid());
            params.put("sn", reportConfig.getSn());
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("brand", Build.BRAND);
            params.put("appName", reportConfig.getAppName());
            params.put("deviceType", reportConfig.getDeviceType());
            params.put("model", Build.MODEL);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("TuneBaseClient", "getReportEvent PackageManager.NameNotFoundException error");
        }
        return params;
    }

    /**
     * Init.
     *
     * @param context context
     * @param reportConfig reportConfig
     */
    public void init(final Context context, final ReportConfig reportConfig) {
        try {
            this.context = context;
            this.reportConfig = reportConfig;

            constants = new Constants(context);
            // http config init
            ReportHttpManager.getInstance().init(this.reportConfig, context);
            CacheFileIoUtil.applyConfig(this.reportConfig);
            this.cacheFileManager = CacheFileManager.getInstance();

            // 缓存初始化
            String rootDir = context.getFilesDir().getAbsolutePath();
            // Constants receives the same directory and file name, so the other managers read and
            // write the same cache file.
            cacheDir = rootDir + File.separator + "tunebasesdk" + File.separator;
            cacheFileName = "tunebase-cache.txt";

            constants.setCacheDir(cacheDir);
            constants.setCacheFileName(cacheFileName);

            reportTaskManager = ReportTaskManager.getInstance();
            // 初始化定时器和时间
            scheduleCycleManager = new ScheduleCycleManager();
            // The cache path and cacheFileManager are already set at this point, which
            // updateItemNum below relies on.
            reportTaskManager.scheduleReport(context, constants, this.reportConfig, scheduleCycleManager);

            updateItemNum();
            // 生成随机数，加在一小时周期上
            ScheduleCycleCount.ONE_HOUR.addRandom2Value(RandomUtil.nextRandomInt(constants.getHttpRetryRandomRange()));
        } catch (Throwable e) {
            LogUtil.logError("TuneBaseClient", "TuneBaseClient init error");
        }

    }

    /**
     * ReportRealTime.
     *
     * @param params params
     */
    public void reportRealTime(Map<String, Object> params) {
        try {
            // The caller's map is filled in place, and that same map is what gets reported.
            Map<String, Object> retParam = buildReportParams(params);

            // 上报数据
            reportTaskManager.reportRealTime(context, constants, retParam, reportConfig.getEnabled(), scheduleCycleManager);
        } catch (Throwable e) {
            LogUtil.logError("TuneBaseClient", "onReportRealTime error");
        }
    }
}
