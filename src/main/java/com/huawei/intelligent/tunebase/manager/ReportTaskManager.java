package com.huawei.intelligent.tunebase.manager;

import android.content.Context;

import com.huawei.intelligent.tunebase.api.ReportConfig;
import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.task.ReportFileDataTask;
import com.huawei.intelligent.tunebase.task.ReportRealTimeTask;
import com.huawei.intelligent.tunebase.task.ScheduleReportTask;
import com.huawei.intelligent.tunebase.task.WriteFileTask;
import com.huawei.intelligent.tunebase.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Data work thread management
 *
 */
public class ReportTaskManager {
    private static final int ONE_THREAD = 1;

    /**
     * Keep-alive for threads above the core size. Core and maximum are both one here, so it has no
     * effect.
     */
    private static final long THIRTY = 30L;

    public ScheduledExecutorService scheduledExecutor;

    public ExecutorService dataExecutor;

    public static class DataReportTaskManagerHolder {
        public static final ReportTaskManager INSTANCE = new ReportTaskManager();
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static ReportTaskManager getInstance() {
        return DataReportTaskManagerHolder.INSTANCE;
    }

    /**
     * Logs a task rejected by the data thread pool
     *
     * @param runnable rejected task
     * @param executor thread pool
     */
    public static void onTaskRejected(Runnable runnable, ThreadPoolExecutor executor) {
        // The rejected task is discarded. For a write task, that entry never reaches the cache.
        LogUtil.logWarn("dataOperationThread", "Task rejected for limit!");
    }

    /**
     * ReportTaskManager
     *
     * @constructor scheduledExecutor need report time,dataExecutor thredpool
     */
    private ReportTaskManager() {
        // One thread, so scheduled reports never overlap each other.
        this.scheduledExecutor = Executors.newScheduledThreadPool(1);

        // A single worker runs report and write tasks one at a time in submission order. The queue
        // holds cores+1 tasks, for example 9 on 8 cores. When the worker is busy and the queue is
        // full, further tasks go to onTaskRejected.
        this.dataExecutor = new ThreadPoolExecutor(ReportTaskManager.ONE_THREAD, ReportTaskManager.ONE_THREAD,
                ReportTaskManager.THIRTY, TimeUnit.SECONDS, new LinkedBlockingQueue(
                Runtime.getRuntime().availableProcessors() + 1), Executors.defaultThreadFactory(),
                (runnable, executor) -> onTaskRejected(runnable, executor));
    }

    /**
     * schedule client cache report at the configured interval
     *
     * @param context context
     * @param constants constants
     * @param config report configuration
     * @param modifyCycle schedule time cycle config
     */
    public void scheduleReport(Context context, Constants constants,
                               ReportConfig config, ScheduleCycleManager modifyCycle) {
        ScheduleReportTask scheduleReport = new ScheduleReportTask
                (context, constants, config, modifyCycle);
        // The period is read once here. A later change to ScheduleCycleManager does not change
        // this schedule.
        int cycleValue = constants.getReportSecondsInterval();
        // run the task every cycleValue seconds
        this.scheduledExecutor.scheduleAtFixedRate(scheduleReport,
                0L, cycleValue, TimeUnit.SECONDS);
    }

    /**
     * Data report entrance class
     *
     * @param context context
     * @param constants constants
     * @param newData newData needs to be reported by the user
     * @param isMobileNetwork isMobileNetwork
     * @param modifyCycle modifyCycle
     */
    public void reportRealTime(Context context,
                               Constants constants, Map<String, Object> newData,
                               boolean isMobileNetwork, ScheduleCycleManager modifyCycle) {
        ReportRealTimeTask realTimeTask = new ReportRealTimeTask(context, constants,
                newData, isMobileNetwork, modifyCycle);
        // May be rejected when the queue is full. The task is then only logged.
        this.dataExecutor.execute(realTimeTask);
    }

    /**
     * file report entrance class
     *
     * @param context context
     * @param constants constants
     * @param isMobileNetwork isMobileNetwork
     * @param modifyCycle schedule time cycle config
     */
    public void reportFileData(Context context, Constants constants,
                               boolean isMobileNetwork, ScheduleCycleManager modifyCycle) {
        ReportFileDataTask fileDataTask = new ReportFileDataTask(context,
                constants, isMobileNetwork, modifyCycle);
        this.dataExecutor.execute(fileDataTask);
    }

    /**
     * writeFile()
     *
     * @param newEntry Data entered  new data
     * @param cacheDir Directory of files
     * @param cacheFileName File name
     * @param constants Client handle
     */
    public void writeFile(String newEntry, String cacheDir, String cacheFileName, Constants constants) {
        // The write goes through the same single thread as reports, so it is ordered after tasks
        // submitted earlier.
        WriteFileTask writeFileTask = new WriteFileTask(newEntry, cacheDir, cacheFileName, constants);
        this.dataExecutor.execute(writeFileTask);
    }
}
