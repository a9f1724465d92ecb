/*
 * A radio dialog whose checked item can name an audio file to fetch before the choice is
 * confirmed. On confirm, a result lacking download metadata, or an entrance file already present
 * in the download folder, confirms at once. Otherwise the size limits and free space are checked.
 * A new one-task download manager then fetches the entrance URL while a progress bar shows. The
 * download callbacks post success or failure messages to a handler. On success the handler
 * confirms only if the file is detected as MP3, and otherwise deletes it. On failure it shows a
 * toast and clears the tasks.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FileTypeUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadManager;
import com.huawei.hms.framework.network.download.DownloadManagerBean;
import com.huawei.hms.framework.network.download.DownloadManagerBuilder;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.DownloadTaskHandler;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 下载资源表弹框
 */
public class UIRadioDownloadDlg extends UIRadioDlg {
    public static final Logger LOG = LoggerFactory.getLogger(UIRadioDownloadDlg.class);

    /**
     * Message codes that the download callbacks post to DownloadHandler.
     */
    public static final int WHAT_SUCCESS = 0;
    public static final int WHAT_FAILURE = 1;
    /**
     * Keys read from or added to the checked item's JSON result; the base, _SIZE and _SHA256 keys
     * must all be present before a download is attempted.
     */
    public static final String TEMPERAMENT_PATH = "temperamentPath";
    public static final String ENTRANCE_PATH = "entrancePath";
    public static final String TEMPERAMENT_SIZE = "temperamentSize";
    public static final String ENTRANCE_SIZE = "entranceSize";
    public static final String ENTRANCE = "entrance";
    public static final String TEMPERAMENT_SHA256 = "temperamentSHA256";
    public static final String ENTRANCE_SHA256 = "entranceSHA256";
    public static final String TEMPERAMENT = "temperament";
    /**
     * Per-file size limit in bytes; free space must also be at least twice this value.
     */
    public static final long MAXIMUM_FILE_SIZE = 50000000L;
    /**
     * Downloads go to a fixed folder under the external storage root, and DIRECTORY adds the
     * trailing separator so file names can be appended.
     */
    public static final String DOWNLOAD_FOLDER =
        Environment.getExternalStorageDirectory() + File.separator + "Music" + File.separator + "Doraemon";
    public static final String DIRECTORY = DOWNLOAD_FOLDER + File.separator;
    /**
     * Target path of the current entrance download. It is set in onConfirm and used for the
     * file-type check and for deletion.
     */
    public String mEntrancePath = "";
    /**
     * Both are created anew for each download in onConfirm, so they stay null until the first
     * download starts.
     */
    public DownloadHandler downloadHandler;
    public DownloadManager downloadManager;

    public UIRadioDownloadDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    /**
     * Runs the callbacks' messages on the looper of the thread that created it. It holds the
     * dialog only weakly, so a pending message does not keep a closed dialog alive.
     */
    public static class DownloadHandler extends Handler {
        public WeakReference<UIRadioDownloadDlg> contextWeakReference;

        public DownloadHandler(UIRadioDownloadDlg context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final UIRadioDownloadDlg uiRadioDownloadDlg = contextWeakReference.get();
            switch (msg.what) {
                case WHAT_SUCCESS:
                    if (uiRadioDownloadDlg == null) {
                        break;
                    }
                    // Only closed: destroying the tasks would delete the downloaded file.
                    uiRadioDownloadDlg.downloadManager.close();
                    // A finished download counts only if the file is detected as MP3; otherwise
                    // the file is deleted and the dialog stays open.
                    if (uiRadioDownloadDlg.areValidFileTypes()) {
                        uiRadioDownloadDlg.updateProgressBar(false);
                        uiRadioDownloadDlg.onFinallyConfirm();
                    } else {
                        AppContext.getContext();
                        ToastHelper.showToast(AppContext.getContext().getString(R.string.error_file_type));
                        uiRadioDownloadDlg.deleteDownloadFiles();
                        uiRadioDownloadDlg.updateProgressBar(false);
                    }
                    break;
                case WHAT_FAILURE:
                    // Failure handling needs a live dialog window for the toast and the progress
                    // bar; without one the message is dropped.
                    if (uiRadioDownloadDlg != null && uiRadioDownloadDlg.getDlgWnd() != null) {
                        ToastHelper.showToast(uiRadioDownloadDlg.getDlgWnd().getContext().getString(R.string.hiscenario_download_failure));
                        uiRadioDownloadDlg.updateProgressBar(false);
                        uiRadioDownloadDlg.clearTasks(uiRadioDownloadDlg.downloadManager);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancel() {
        if (downloadManager != null) {
            // Drops any queued success or failure message, so nothing confirms or toasts after
            // cancelling.
            downloadHandler.removeCallbacksAndMessages(null);
        }
        clearTasks(downloadManager);
        super.onCancel();
    }

    /**
     * Adds two paths to the checked item's JSON result: a temperament path with a random UUID
     * name, new on every call, and an entrance path made of the download folder plus the last
     * segment of the entrance URL. Returns null when nothing is checked or when the result has no
     * entrance.
     */
    @Override
    public JsonObject getResult() {
        final Object result = super.getResult();
        if (result == null) {
            LOG.error("No radioItem checked");
            return null;
        }
        final JsonObject jsonObject;
        final String entrance;
        try {
            if (result instanceof JsonObject) {
                FindBugs.cast(result);
                jsonObject = (JsonObject) result;
            } else {
                // A result that is not a JsonObject is parsed from its string form.
                jsonObject = GsonUtils.fromJson(result.toString(), JsonObject.class);
            }
            entrance = GsonUtils.getString(jsonObject, ENTRANCE);
        } catch (JsonParseException2 ex) {
            LOG.error("Result is non-JsonObject | No entrance");
            return null;
        }
        final String temperamentFilePath = DIRECTORY + UUID.randomUUID() + ".json";
        final String entranceFilePath = DIRECTORY + getFileName(entrance);
        GsonUtils.put(jsonObject, TEMPERAMENT_PATH, temperamentFilePath);
        GsonUtils.put(jsonObject, ENTRANCE_PATH, entranceFilePath);
        return jsonObject;
    }

    @Override
    public boolean setValue(Object value) {
        return super.setValue(value);
    }

    /**
     * Confirms directly when the result lacks download metadata or the entrance file already
     * exists. Stops with a toast when a size check fails. Otherwise it starts one download task,
     * and confirmation happens later from the handler on success.
     */
    @Override
    public void onConfirm() {
        JsonObject jsonObject = getResult();
        if (jsonObject == null || !isValidJSON(jsonObject)) {
            LOG.error("JSON does NOT contain enough metadata, recognized as non-download radioGroup.");
            onFinallyConfirm();
            return;
        }
        try {
            int temperamentSize = GsonUtils.getInt(jsonObject, TEMPERAMENT_SIZE);
            int entranceSize = GsonUtils.getInt(jsonObject, ENTRANCE_SIZE);
            String entrance = GsonUtils.getString(jsonObject, ENTRANCE);
            final String entranceFile = DIRECTORY + getFileName(entrance);
            // A file already present at the target path skips the download entirely.
            if (com.huawei.hiscenario.common.util.FileUtils.isFileExists(entranceFile)) {
                onFinallyConfirm();
                return;
            }
            // An entrance of 60000000 bytes exceeds the 50000000 limit, and free space below
            // 100000000 bytes fails even for small files.
            if (isFileSizeInValid(temperamentSize, entranceSize)) {
                getContext();
                ToastHelper.showToast(getContext().getString(R.string.too_large_file));
                return;
            }
            // Any earlier manager is closed and its tasks destroyed before a fresh one is built,
            // so only this download is managed.
            clearTasks(downloadManager);
            buildDownloadManager();
            mEntrancePath = DIRECTORY + getFileName(entrance);
            final String entranceSHA256 = GsonUtils.getString(jsonObject, ENTRANCE_SHA256);
            // Created before the task, so the task's callbacks have a handler to post to.
            downloadHandler = new DownloadHandler(this);
            final DownloadTaskBean entranceDownloadTask = buildTaskBean(entrance, entranceSHA256, entranceSize);
            try {
                downloadManager.createTask(entranceDownloadTask);
                updateProgressBar(true);
            } catch (DownloadException exception) {
                LOG.error("Download Exception Occurred");
                getDlgWnd().getContext();
                ToastHelper.showToast(getDlgWnd().getString(R.string.hiscenario_download_failure));
                updateProgressBar(false);
            }
        } catch (JsonParseException2 ex) {
            // A parse failure here, such as a size that is not an int, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException();
        }
    }

    /**
     * Describes one download. The URL doubles as its only failover URL, and the file is written to
     * the download folder under the URL's last path segment. It starts at offset 0 with no extra
     * headers, and the expected SHA-256 and size go to the library. The callbacks only log
     * progress and post success or failure to downloadHandler.
     */
    private DownloadTaskBean buildTaskBean(String url, String SHA256, int fileSize) {
        final DownloadTaskBean taskBean = new DownloadTaskBean();
        taskBean.setName(getFileName(url));
        final List<String> urls = new ArrayList<>();
        urls.add(url);
        taskBean.setUrls(urls);
        final List<String> failoverUrls = new ArrayList<>(urls);
        taskBean.setSha256(SHA256);
        taskBean.setFileSize(fileSize);
        taskBean.setFailoverUrls(failoverUrls);
        taskBean.setFilePath(DIRECTORY + getFileName(url));
        taskBean.setStartPostition(0L);
        taskBean.setRequestHeaders(new HashMap<>());
        final DownloadTaskHandler downloadTaskHandler = new DownloadTaskHandler() {
            @Override
            public void onProgress(DownloadTaskBean task) {
                LOG.debug("Current progress = {}", task.getAlreadyDownloadSize());
            }

            @Override
            public void onException(DownloadTaskBean task, DownloadException exception) {
                LOG.error("Maybe Download stopped. code:" + exception.toString());
                downloadHandler.sendEmptyMessage(WHAT_FAILURE);
            }

            @Override
            public void onCompleted(DownloadTaskBean task) {
                LOG.info("onCompleted: taskId={}", task.getId());
                downloadHandler.sendEmptyMessage(WHAT_SUCCESS);
            }

            @Override
            public void updateTaskBean(DownloadTaskBean downloadTaskBean) {
            }
        };
        taskBean.setCallback(downloadTaskHandler);
        return taskBean;
    }

    /**
     * Builds a manager that runs one task at a time, bound to the dialog window's context.
     */
    private void buildDownloadManager() {
        final DownloadManagerBean managerBean = new DownloadManagerBean();
        DownloadManagerBuilder builder = new DownloadManagerBuilder();
        builder.context(getDlgWnd().getContext())
            .name("hiscenario")
            .taskNum(1)
            .managerBean(managerBean);
        downloadManager = builder.build();
    }

    private boolean isFileSizeInValid(long temperamentSize, long entranceSize) {
        return (temperamentSize > MAXIMUM_FILE_SIZE) || (entranceSize > MAXIMUM_FILE_SIZE) ||
            (getStorageCapacity() < MAXIMUM_FILE_SIZE * 2);
    }

    /**
     * Free space of the external storage directory, in bytes.
     */
    private long getStorageCapacity() {
        final File directory = Environment.getExternalStorageDirectory();
        return directory.getFreeSpace();
    }

    private boolean isValidJSON(JsonObject jsonObject) {
        return jsonObject.has(TEMPERAMENT) && jsonObject.has(TEMPERAMENT_SIZE) &&
            jsonObject.has(TEMPERAMENT_SHA256) && jsonObject.has(ENTRANCE_SIZE) &&
            jsonObject.has(ENTRANCE_SHA256) && jsonObject.has(ENTRANCE);
    }

    /**
     * Removes the whole download folder with its contents, and returns false if deletion throws
     * IOException.
     */
    public static boolean deleteDownloadDir() {
        try {
            FileUtils.deleteDirectory(new File(DOWNLOAD_FOLDER));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void clearTasks(DownloadManager manager) {
        // Does nothing when no manager has been built yet.
        if (manager != null) {
            manager.close();
            manager.destoryTasks();
        }
    }

    private void updateProgressBar(boolean isVisible) {
        // Looks up the progress bar in the dialog window's root view on each call.
        final HwProgressBar progressBar = getDlgWnd().getRootView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void deleteDownloadFiles() {
        if (!com.huawei.hiscenario.common.util.FileUtils.deleteFile(mEntrancePath)) {
            LOG.error("delete File failed!");
        }
    }

    public void onFinallyConfirm() {
        super.onConfirm();
    }

    /**
     * Returns the part after the last '/', so "a/b/c.mp3" gives "c.mp3". Null or empty input gives
     * "", and so does a path made only of slashes, which splits into no elements.
     */
    private String getFileName(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        final String[] spaces = filePath.split("/");
        if (spaces.length > 0) {
            return spaces[spaces.length - 1];
        }
        return "";
    }

    private boolean areValidFileTypes() {
        // Compares the file's detected content type, not its extension, against MP3.
        return FileTypeUtils.INSTANCE.detectFileType(mEntrancePath) == FileTypeUtils.FileTypes.MP3;
    }
}
