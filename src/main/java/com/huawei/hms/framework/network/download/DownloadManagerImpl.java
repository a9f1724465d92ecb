/*
 * Manages download tasks: it creates, pauses, resumes and cancels them, keeping each one in an
 * in-memory map keyed by task id and mirroring it to a persistent data source. Each started task
 * is run by a DownloadTaskProcessor submitted to a task pool; that processor also gets a slice
 * pool, a single callback thread and the shared task map. Tasks found only in the data source are
 * loaded into the map and forced to the paused status 2 before use, or cancelled if their stored
 * status is above 2. init must run before any task is started, because it builds the pools and the
 * data source.
 */
package com.huawei.hms.framework.network.download;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.network.download.internal.core.DownloadSlice;
import com.huawei.hms.framework.network.download.internal.core.DownloadTask;
import com.huawei.hms.framework.network.download.internal.core.DownloadTaskProcessor;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSource;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSourceImpl;
import com.huawei.hms.framework.network.download.internal.transporter.DownloadUtils;
import com.huawei.hms.framework.network.download.internal.utils.HiAnalyticLog;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;
import com.huawei.hms.framework.network.download.internal.utils.IDUtils;
import com.huawei.hms.framework.network.download.internal.utils.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * the manager impl of download task
 *
 */
public class DownloadManagerImpl implements DownloadManager {
    public static final String TAG = "DownloadManagerImpl";

    /**
     * each task start threads num
     */
    public static final int THREAD_NUM_PER_TASK = 2;

    /**
     * Static and shared by every manager instance; only the first non-null context passed to init
     * sets it, and it holds that context's application context.
     */
    public static volatile Context appContext;

    public static final Object LOCK = new Object();

    /**
     * Replaced by the tag given to init; it scopes restoreAllTasks' query and is stamped on each
     * new task as its manager name.
     */
    public String name = "download manager";

    /**
     * Null until init or setDataSource; most persistence calls check for null, but resumeTask,
     * getTask and checkLoadTask use it directly.
     */
    public DownloadDataSource dataSource;

    /**
     * Runs the individual slices of tasks; sized at threadTaskLimit * THREAD_NUM_PER_TASK by init.
     */
    public ExecutorService sliceExecutor;

    /**
     * Runs one DownloadTaskProcessor per started task; sized at threadTaskLimit by init.
     */
    public ExecutorService taskExecutor;

    /**
     * The threadTaskLimit from init, handed to each task's collect util when it is executed.
     */
    public int taskNum;

    public DownloadUtils downloadUtils;

    /**
     * single thread executor for task callbacks
     */
    public ExecutorService callExecutor;

    /**
     * Concurrent so that callers, the processors that receive it and the iterations in
     * destoryTasks can touch it at once; presence in this map is what pause and cancel treat as a
     * live task.
     */
    public Map<Long, DownloadTask> tasksCacheMap = new ConcurrentHashMap<>();

    public static Context getContext() {
        return appContext;
    }

    /**
     * 停止所有请求Download请求线程
     *
     */
    @Override
    public void close() {
        // Each pool is stopped with shutdownNow, interrupting running work; the task map and
        // stored tasks are left untouched, and later submits are rejected.
        if (sliceExecutor != null) {
            sliceExecutor.shutdownNow();
        }
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
        }
        if (callExecutor != null) {
            callExecutor.shutdownNow();
        }

    }

    /**
     * 注销所有Download Task
     *
     */
    @Override
    public void destoryTasks() {
        // Loads stored tasks first so that tasks known only to the data source are cancelled too.
        this.restoreAllTasks();
        Set<Long> taskIds = this.tasksCacheMap.keySet();
        // The key set of a ConcurrentHashMap is weakly consistent, so cancelTask removing entries
        // during this loop throws no ConcurrentModificationException.
        for (Long taskId : taskIds) {
            Result result = this.cancelTask(taskId);
            HiAppLog.i(TAG,
                    "the taskId :" + taskId
                            + ",result ="
                            + result.getCode());
        }
        HiAppLog.i(TAG, "destoryTasks: " + this.tasksCacheMap.size());
    }

    /**
     * Builds the three pools, the analytics logger, the data source and the download utilities;
     * call it once before creating or resuming tasks.
     */
    public void init(Context context, String tag, String appId, int threadTaskLimit, String certPath,
            boolean useDefaultCert, final DownloadManagerBean downloadManagerBean, HttpClient httpClient) {
        this.name = tag;
        HiAppLog.i(tag,
                "Initing downloadManager, create executor with thread pool number:"
                        + threadTaskLimit);
        HiAnalyticLog.init(context, appId, certPath, useDefaultCert);
        taskExecutor = ExecutorsUtils.newFixedThreadPool(threadTaskLimit, "Download_Task_ExecutorService");
        // With threadTaskLimit 3, up to 3 tasks run at once and up to 6 slices download at once.
        sliceExecutor = ExecutorsUtils.newFixedThreadPool(threadTaskLimit * THREAD_NUM_PER_TASK,
                "Download_Slice_ExecutorService");
        callExecutor = ExecutorsUtils.newSingleThreadExecutor("Download_Task_Callback");
        // Only the first call with a non-null context fills the static field; later contexts are
        // ignored.
        if (null == appContext && context != null) {
            appContext = context.getApplicationContext();
        }
        ContextUtil.setContext(appContext);
        // The data source instance is obtained for the application context, not the caller's
        // context.
        this.dataSource = DownloadDataSourceImpl.getInstance(appContext);
        this.taskNum = threadTaskLimit;

        this.downloadUtils = new DownloadUtils(downloadManagerBean, httpClient);
        HiAppLog.i(tag, "Initing downloadManager end.");

    }

    @Override
    public Result pauseTask(long taskId) {
        HiAppLog.i(TAG, "pauseTask task, taskId=" + taskId);
        // Status 2 is the paused state; pausing a missing task fails with code 1, while a paused
        // or concurrently removed one returns a default Result.
        DownloadTask task = tasksCacheMap.get(taskId);
        if (task == null) {
            HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
            return new Result(1, "task is not exist");
        }
        // Locking on the task serialises this with cancelTask, which removes it from the map under
        // the same lock.
        synchronized (task) {
            HiAppLog.i(
                    TAG,
                    "pauseTask, task:" + task.getName() + ",status:" + task.getStatus()
                            + ", reason:");
            // Re-checked inside the lock because a cancel on another thread may have removed the
            // task after the lookup above.
            if (null == tasksCacheMap.get(taskId)) {
                HiAppLog.w(TAG, "task is delete by other thread");
                return new Result();
            }
            int taskStatus = task.getStatus();
            // Pausing an already paused task is a no-op.
            if (taskStatus == 2) {
                return new Result();
            }
            // Reason 1 marks a pause; cancelTask uses reason 2 for the same flag.
            task.setInterrupt(true, 1);
            // Slice futures are cancelled only when a task future exists, that is after the task
            // was submitted.
            if (task.getTaskFuture() != null) {
                task.getTaskFuture().cancel(true);
                List<DownloadSlice> slices = task.getDownloadSliceList();
                for (DownloadSlice slice : slices) {
                    if (slice.getSliceFuture() != null) {
                        slice.getSliceFuture().cancel(true);
                    }
                }
            }
            // Status and row are written while still holding the lock; updateTask locks the task
            // again, which Java allows since monitors are reentrant.
            task.setStatus(2);
            updateTask(task);
            HiAppLog.i(TAG, "task interrupted by pause, task:" + task.getName());
        }
        return new Result();
    }

    @Override
    public List<Result> pauseTasks(List<Long> taskIds) {
        // Results line up with the input ids; add at index i equals an append because the list has
        // exactly i elements then.
        List<Result> pauseResults = new ArrayList<>(taskIds.size());
        for (int i = 0; i < taskIds.size(); i++) {
            Result result = pauseTask(taskIds.get(i));
            pauseResults.add(i, result);

        }
        return pauseResults;
    }

    @Override
    public long createTask(DownloadTaskBean downloadTaskBean) throws DownloadException {
        // A null bean or blank file name is rejected with code 1103 before anything is cached or
        // stored.
        if (downloadTaskBean == null) {
            HiAppLog.w(TAG, "task is null");
            throw new DownloadException(1103, "task is null");
        }
        // newTask copies the bean's fields into a fresh DownloadTask with a newly generated id.
        DownloadTask downloadTask = newTask(downloadTaskBean);

        HiAppLog.i(TAG, "create task: " + downloadTask.getName());
        if (StringUtils.isBlank(downloadTask.getFileName())) {
            HiAppLog.w(TAG, "task filePath is null");
            throw new DownloadException(1103, "task filePath is null");
        }
        // Rejects a task whose id or file path matches a cached task, so two tasks never write the
        // same file.
        if (isRepeatTask(downloadTask)) {
            HiAppLog.w(TAG, "task repeat, cause: taskId or fileName repeat");
            throw new DownloadException(1103, "task repeat: taskId or fileName repeat");
        }
        // Generates an id when the task still carries -1.
        if (downloadTask.getId() == -1) {
            downloadTask.setId(IDUtils.genTaskId());
        }
        // The task is cached and stored before it is executed, so the processor and later lookups
        // see it.
        tasksCacheMap.put(downloadTask.getId(), downloadTask);
        if (dataSource != null) {
            dataSource.insertTask(downloadTask);
        }
        // Writes the generated id back into the caller's bean, in addition to returning it.
        downloadTaskBean.setId(downloadTask.getId());
        downloadTask.setInterrupt(false, 0);
        executeTask(downloadTask);
        return downloadTask.getId();
    }

    /**
     * Compares the new task with each cached one by id or by file path; cached tasks with a blank
     * file name are skipped entirely.
     */
    private boolean isRepeatTask(DownloadTask task) {
        Collection<DownloadTask> tasks = tasksCacheMap.values();
        for (DownloadTask downloadTask : tasks) {
            if (StringUtils.isBlank(downloadTask.getFileName())) {
                continue;
            }

            if (downloadTask.getId() == task.getId() || downloadTask.getFilePath().equals(task.getFilePath())) {
                return true;
            }

        }
        return false;
    }

    @Override
    public Result resumeTask(DownloadTaskBean downloadTaskBean) {
        HiAppLog.i(TAG, "resumeTask task, taskId=" + downloadTaskBean.getId());
        // A task not in the map is read from the data source, cached and normalised by
        // checkLoadTask to paused, which may cancel it.
        DownloadTask task = tasksCacheMap.get(downloadTaskBean.getId());
        if (task == null) {
            task = dataSource.getTask(downloadTaskBean.getId());
            if (task == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + downloadTaskBean.getId());
                return new Result(1, "task is no exist");
            }
            // Cached before checkLoadTask because cancelTask does nothing for a task missing from
            // the map.
            tasksCacheMap.put(downloadTaskBean.getId(), task);
            checkLoadTask(task);
            // A null entry here means checkLoadTask cancelled the task because its stored status
            // was above 2.
            if (tasksCacheMap.get(downloadTaskBean.getId()) == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + downloadTaskBean.getId());
                return new Result(1, "task is no exist");
            }
        } else {
            try {
                // A cached task is replaced below by a clone, so the map no longer holds the
                // instance the earlier processor was given.
                task = (DownloadTask) task.clone();
            } catch (CloneNotSupportedException cne) {
                HiAppLog.e(TAG, "taskId= " + downloadTaskBean.getId() + " clone failed", cne);
                return new Result(1, "taskId= " + downloadTaskBean.getId() + " clone failed");
            }
        }
        // Only paused tasks can resume; any other status yields code 1 and leaves the task
        // unstarted.
        if (task.getStatus() != 2) {
            HiAppLog.e(TAG,
                    "task status isn't DOWNLOAD_PAUSED, ignore task:"
                            + task.getName());
            return new Result(1, "task status isn't DOWNLOAD_PAUSED");
        }
        // Stores the clone, or the freshly loaded task, under the bean's id.
        tasksCacheMap.put(downloadTaskBean.getId(), task);
        // URLs and backup URLs are replaced by the bean's values, while headers are merged.
        task.setUrls(downloadTaskBean.getUrls());
        task.setBackupUrls(downloadTaskBean.getFailoverUrls());
        Map<String, String> taskHeaders = task.getRequestHeaders();
        Map<String, String> paramHeaders = downloadTaskBean.getRequestHeaders();
        // Bean headers override same-named task headers and keep the others; task {A:1, B:2} plus
        // bean {B:3} gives {A:1, B:3}.
        if (paramHeaders != null && !paramHeaders.isEmpty()) {
            for (Map.Entry<String, String> paramHeader : paramHeaders.entrySet()) {
                taskHeaders.put(paramHeader.getKey(), paramHeader.getValue());
            }
        }
        task.setTaskBean(downloadTaskBean);
        HiAppLog.i(TAG, "resumeTask, task:" + task.getName());
        // Clears the interrupt flag before execution so the new processor does not stop at once.
        task.setInterrupt(false, 0);
        // Persists the merged task before executeTask sets status 0 and submits it.
        updateTask(task);
        executeTask(task);

        return new Result(0, "success");
    }

    @Override
    public List<Result> resumeTasks(List<DownloadTaskBean> beans) {
        List<Result> resumeResults = new ArrayList<>(beans.size());
        for (int i = 0; i < beans.size(); i++) {
            Result result = resumeTask(beans.get(i));
            resumeResults.add(i, result);
        }
        return resumeResults;
    }

    @Override
    public Result cancelTask(long taskId) {
        HiAppLog.i(TAG, "cancelTask task, taskId=" + taskId);
        DownloadTask task = tasksCacheMap.get(taskId);
        // Cancelling an unknown task is treated as done and returns a default Result.
        if (task == null) {
            HiAppLog.w(TAG, "task is not exist, taskId=" + taskId);
            return new Result();
        }

        // Locked on the task so pause and cancel on the same task do not interleave.
        synchronized (task) {
            HiAppLog.i(TAG, "cancel task:" + task.getName());
            // Re-checked under the lock because another thread may already have removed it.
            if (tasksCacheMap.get(taskId) == null) {
                HiAppLog.w(TAG, "task is delete by other thread");
                return new Result();
            }
            // Reason 2 marks a cancel on the interrupt flag, distinct from pause's 1.
            int reason = 2;
            task.setInterrupt(true, reason);
            if (task.getTaskFuture() != null) {
                task.getTaskFuture().cancel(true);
                List<DownloadSlice> slices = task.getDownloadSliceList();
                for (DownloadSlice slice : slices) {
                    if (slice.getSliceFuture() != null) {
                        slice.getSliceFuture().cancel(true);
                    }
                }
            }
            HiAppLog.i(name, "task thread is canceled, name:" + task.getName());
            // Slices are deleted before their task, then the map entry and the downloaded file are
            // removed.
            if (dataSource != null) {
                dataSource.deleteSlice(taskId);
                dataSource.deleteTask(taskId);
            }
            tasksCacheMap.remove(taskId);

            task.deleteDownloadFile();
            HiAppLog.i(name, "task info is cleared, name:" + task.getName());
        }
        return new Result(0, "success");

    }

    @Override
    public List<Result> cancelTasks(List<Long> taskIds) {
        // Returns one result per id, in the same order as the input.
        List<Result> cancelResults = new ArrayList<>(taskIds.size());
        for (int i = 0; i < taskIds.size(); i++) {
            Result result = cancelTask(taskIds.get(i));
            cancelResults.add(i, result);
        }
        return cancelResults;
    }

    @Override
    public DownloadTaskBean getTask(long taskId) {
        // Returns null when the task is in neither the map nor the data source.
        DownloadTask downloadTask = tasksCacheMap.get(taskId);
        if (downloadTask == null) {
            // A task read from the database is cached and then normalised to paused by
            // checkLoadTask, which may cancel it.
            downloadTask = dataSource.getTask(taskId);
            if (downloadTask == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + taskId);
                return null;
            }

            tasksCacheMap.put(taskId, downloadTask);
            checkLoadTask(downloadTask);
            // A null entry means checkLoadTask cancelled the loaded task because its stored status
            // was above 2.
            if (tasksCacheMap.get(taskId) == null) {
                HiAppLog.e(TAG, "task is no exist task, taskId=" + taskId);
                return null;
            }
        }
        HiAppLog.i(TAG, "getTask taskid[" + downloadTask.getId() + "]");
        return downloadTask.getTaskBean();
    }

    @Override
    public List<DownloadTaskBean> getAllTasks() {
        // Stored tasks not yet cached are loaded and normalised first, so the returned list covers
        // both memory and the data source.
        restoreAllTasks();
        List<DownloadTaskBean> downloadTasks = new ArrayList<>();
        Collection<DownloadTask> tasks = tasksCacheMap.values();
        HiAppLog.i(TAG, "get all task:");
        for (DownloadTask task : tasks) {
            downloadTasks.add(task.getTaskBean());
            HiAppLog.i(TAG, "task[" + task.getId() + "]");
        }
        return downloadTasks;
    }

    @Override
    public void setAnalyticEnable(boolean enable) {
        HiAnalyticLog.setEnable(enable);
    }

    /**
     * Status becomes 0 before submission; the processor shares the slice pool, callback thread,
     * task map and data source with this manager.
     */
    private void executeTask(DownloadTask task) {
        HiAppLog.i(TAG, "task id:" + task.getId() + " submit to Executor");
        task.setStatus(0);
        task.getCollectUtil().setTaskNum(taskNum);
        DownloadTaskProcessor taskProcessor = new DownloadTaskProcessor(sliceExecutor, task, tasksCacheMap,
                callExecutor, downloadUtils);
        taskProcessor.setDataSource(dataSource);
        try {
            task.setTaskFuture(taskExecutor.submit(taskProcessor));
        } catch (RejectedExecutionException exception) {
            HiAppLog.w(TAG, "This Task has taskExecutor RejectedExecutionException!");
        }
        HiAppLog.i(
                TAG, "DownloadManager submit new task:"
                        + task.getComment());
        task.setTaskSubmitTime(System.currentTimeMillis());
    }

    /**
     * Does nothing when no data source is set; the task lock keeps the write from overlapping with
     * pause or cancel on that task.
     */
    private void updateTask(DownloadTask task) {
        if (dataSource != null) {
            synchronized (task) {
                dataSource.updateTask(task);
            }
        }
    }

    /**
     * Restore task from dataSource
     *
     */
    public void restoreAllTasks() {
        HiAppLog.i(TAG, "begin restore Download from DB");
        // Without a data source nothing is loaded and the map stays as it is.
        if (dataSource == null) {
            HiAppLog.e(TAG, "dataSource is null, restore failed");
            return;
        }
        // Only tasks stored under this manager's name are considered.
        List<DownloadTask> tasks = dataSource.queryTask(name);
        List<DownloadTask> restoreTasks = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            // Cached tasks keep their in-memory state; only new ones are added and normalised.
            if (tasksCacheMap.get(task.getId()) == null) {
                tasksCacheMap.put(task.getId(), task);
                restoreTasks.add(task);
            }
        }
        // Normalised in a second pass, after all are cached, because checkLoadTask may call
        // cancelTask, which needs the task in the map.
        for (DownloadTask task : restoreTasks) {
            checkLoadTask(task);
        }
        HiAppLog.i(TAG, "restore task success, number:" + restoreTasks.size());

    }

    private void checkLoadTask(DownloadTask task) {
        // Stored statuses above 2 count as corrupt; such a task is cancelled, which deletes its
        // rows, map entry and file.
        if (task.getStatus() > 2) {
            HiAppLog.e(
                    TAG, "task:"
                            + task.getName() + " status error, restore failed, cancel");
            cancelTask(task.getId());
            return;
        }
        // The downloaded size is rebuilt from the stored slices: slices with 100 and 250 finished
        // bytes give 350, and no slices give 0.
        task.setAlreadDownloadSize(0);
        List<DownloadSlice> slices = getDataSource().querySlice(task.getId());
        if (slices.size() > 0) {
            long alreadyDown = 0;
            for (DownloadSlice slice : slices) {
                alreadyDown += slice.getFinished();

            }
            task.setAlreadDownloadSize(alreadyDown);
        }
        // Every surviving loaded task becomes paused with no interrupt flag, so resumeTask will
        // accept it.
        task.setStatus(2);
        task.setInterrupt(false, 0);
        dataSource.updateTask(task);

    }

    public DownloadDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DownloadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getTag() {
        return name;
    }

    /**
     * Returns the slice pool, sized threadTaskLimit * THREAD_NUM_PER_TASK, not the task pool.
     */
    public ExecutorService getThreadTaskExcutor() {
        return sliceExecutor;
    }

    /**
     * Builds a task from the bean with a fresh generated id, the bean kept as its taskBean and
     * dirty-file deletion enabled.
     */
    private DownloadTask newTask(DownloadTaskBean downloadTaskBean) {
        DownloadTask task = new DownloadTask();
        task.setBackupUrls(downloadTaskBean.getFailoverUrls());
        task.setDeleteDirtyFile(true);
        task.setFilePath(downloadTaskBean.getFilePath());
        task.setFileSize(downloadTaskBean.getFileSize());
        task.setName(downloadTaskBean.getName());
        task.setSha256(downloadTaskBean.getSha256());
        task.setUrls(downloadTaskBean.getUrls());
        task.setId(IDUtils.genTaskId());
        task.setStartPostition(downloadTaskBean.getStartPostition());
        task.setTaskBean(downloadTaskBean);
        task.setManagerName(name);
        // Bean headers are copied into the task's own header map, overriding any same-named
        // entries.
        Map<String, String> taskHeaders = task.getRequestHeaders();
        Map<String, String> paramHeaders = downloadTaskBean.getRequestHeaders();
        if (paramHeaders != null && !paramHeaders.isEmpty()) {
            for (Map.Entry<String, String> paramHeader : paramHeaders.entrySet()) {
                taskHeaders.put(paramHeader.getKey(), paramHeader.getValue());
            }
        }

        return task;
    }
}
