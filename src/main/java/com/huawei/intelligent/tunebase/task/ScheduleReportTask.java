/*
 * Periodic job that starts a cache-file upload only on some of its runs. Each run increments
 * cycleCounter, and nothing happens until the counter reaches the cycle value from
 * ScheduleCycleManager. The counter then resets, expired files are deleted, and reportFileData is
 * called. When exactly one cache file was listed, the upload also needs isDailyReportDue to return
 * true. The counter lives on the instance, so the same object must be scheduled repeatedly.
 */
package com.huawei.intelligent.tunebase.task;

import android.content.Context;

import com.huawei.intelligent.tunebase.api.ReportConfig;
import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.manager.CacheFileManager;
import com.huawei.intelligent.tunebase.manager.ReportTaskManager;
import com.huawei.intelligent.tunebase.manager.ScheduleCycleManager;

import java.io.File;

public class ScheduleReportTask implements Runnable {
    public ScheduleReportTask(Context context,
                              Constants constants,
                              ReportConfig reportConfig,
                              ScheduleCycleManager scheduleCycleManager){
        this.context = context;
        this.cacheDir = constants.getCacheFileName();
        this.cacheName = constants.getCacheDir();
        this.cacheFileManager = CacheFileManager.getInstance();
        this.constants = constants;
        this.reportConfig = reportConfig;
        this.scheduleCycleManager = scheduleCycleManager;
        this.cycleCounter = 0;
    }
    @Override
    public void run() {
        //If current cycle count is less than cycle Value, return and do nothing.
        cycleCounter += 1;
        // With a cycle value of 10, runs 1 to 9 return early and run 10 reports. A value of 0 or 1
        // lets every run through.
        if (cycleCounter < scheduleCycleManager.getCycleValue()) {
            return;
        }
        cycleCounter = 0;
        // The list is taken before expired files are deleted, so its length counts files that may
        // be deleted on the next line.
        File[] files = CacheFileManager.getInstance().listSortedFiles(cacheName);
        cacheFileManager.deleteExpiredFiles(constants,cacheName);
        // A single file reports only when the daily check passes. Zero files, or two or more,
        // always call reportFileData.
        if (files.length == 1) {
            if (cacheFileManager.isDailyReportDue(constants, cacheName, cacheDir)) {
                ReportTaskManager.getInstance().reportFileData(
                        context,
                        constants,
                        reportConfig.getEnabled(),
                        scheduleCycleManager);
            }
        } else {
            ReportTaskManager.getInstance().reportFileData(
                    context,
                    constants,
                    reportConfig.getEnabled(),
                    scheduleCycleManager);
        }
    }
    public Context context;
    public String cacheName;
    public String cacheDir;
    public Constants constants;
    public CacheFileManager cacheFileManager;
    public ReportConfig reportConfig;
    public ScheduleCycleManager scheduleCycleManager;
    public int cycleCounter;
}
