/*
 * Downloads the audio file named by the checked radio item before confirming it. getResult turns
 * the checked item's result into a JSON object and adds local target paths; onConfirm checks the
 * metadata, skips the download if the file already exists, rejects it on size or free space, and
 * otherwise starts one task. The task's callback posts success or failure to a DownloadHandler,
 * which holds the dialog weakly and either finishes the confirm, deletes a file of the wrong type,
 * or reports the failure. downloadManager, downloadHandler and mEntrancePath are replaced whenever
 * a new download starts.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.util.FileTypeUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ToastHelper;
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
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class UIRadioDownloadDlg extends UIRadioDlg {
    /**
     * Same folder as DIRECTORY without the trailing separator; used only by deleteDownloadDir.
     */
    private static final String DOWNLOAD_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "Music" + File.separator + "Doraemon";
    private static final String TEMPERAMENT = "temperament";
    private static final String ENTRANCE = "entrance";
    private static final String TEMPERAMENT_SIZE = "temperamentSize";
    private static final String TEMPERAMENT_SHA256 = "temperamentSHA256";
    private static final String ENTRANCE_SIZE = "entranceSize";
    private static final String ENTRANCE_SHA256 = "entranceSHA256";
    private static final String ENTRANCE_PATH = "entrancePath";
    private static final String TEMPERAMENT_PATH = "temperamentPath";
    /**
     * file directory
     */
    private static final String DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "Music" + File.separator + "Doraemon" + File.separator;
    private static final int WHAT_SUCCESS = 0;
    private static final int WHAT_FAILURE = 1;
    /**
     * 50,000,000 bytes per file; free space must be at least twice this, 100,000,000 bytes.
     */
    private static final long MAXIMUM_FILE_SIZE = 50000000L;
    /**
     * Handler for the current download; replaced on each confirm that starts a download.
     */
    private DownloadHandler downloadHandler;
    private DownloadManager downloadManager;

    public UIRadioDownloadDlg(UIPopupItem uiPopupItem_) {
        super(uiPopupItem_);
    }

    private boolean areValidFileTypes() {
        // Only the entrance file is checked, by its type as detected by FileTypeUtils; anything
        // other than MP3 counts as invalid.
        return FileTypeUtils.INSTANCE.detectFileType(mEntrancePath) == FileTypeUtils.FileTypes.MP3;
    }

    /**
     * download file
     */
    private String mEntrancePath = "";

    private void buildDownloadManager() {
        DownloadManagerBean managerBean = new DownloadManagerBean();
        DownloadManagerBuilder builder = new DownloadManagerBuilder();
        // One download task per manager; a fresh manager is built for every download.
        builder.context(getDlgWnd().getContext()).name("hiscenario").taskNum(1).managerBean(managerBean);
        downloadManager = builder.build();
    }

    private DownloadTaskBean buildTaskBean(String url, String sha, int size) {
        // The task reports to the handler of its own download, not to one a later confirm made.
        final DownloadHandler handler = downloadHandler;
        DownloadTaskBean taskBean = new DownloadTaskBean();
        taskBean.setName(getFileName(url));
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        taskBean.setUrls(urls);
        // The failover list is a copy holding the same single URL.
        ArrayList<String> failoverList = new ArrayList<>(urls);
        taskBean.setSha256(sha);
        taskBean.setFileSize(size);
        taskBean.setFailoverUrls(failoverList);
        // The file lands at DIRECTORY plus the URL's last segment, the same path onConfirm stores
        // in mEntrancePath and checks for existence.
        taskBean.setFilePath(DIRECTORY + getFileName(url));
        // Every task starts from byte 0 with no extra request headers.
        taskBean.setStartPostition(0L);
        HashMap<String, String> headers = new HashMap<>();
        taskBean.setRequestHeaders(headers);
        DownloadTaskHandler downloadTaskHandler = new DownloadTaskHandler() {
            @Override
            public void onProgress(DownloadTaskBean downloadTaskBean) {
                FastLogger.debug("Current progress = {}", downloadTaskBean.getAlreadyDownloadSize());
            }

            @Override
            public void onCompleted(DownloadTaskBean downloadTaskBean) {
                FastLogger.info("onCompleted: taskId={}", downloadTaskBean.getId());
                // Success and failure only post a message; all UI work happens in
                // DownloadHandler.handleMessage.
                handler.sendEmptyMessage(WHAT_SUCCESS);
            }

            @Override
            public void onException(DownloadTaskBean downloadTaskBean, DownloadException e) {
                FastLogger.error("Maybe Download stopped. code:" + e.toString());
                handler.sendEmptyMessage(WHAT_FAILURE);
            }

            @Override
            public void updateTaskBean(DownloadTaskBean downloadTaskBean) {

            }
        };
        taskBean.setCallback(downloadTaskHandler);
        return taskBean;
    }

    private void clearTasks(DownloadManager downloadManager) {
        if (downloadManager != null) {
            // Closes the manager and destroys its tasks; a null manager, as before the first
            // download, is ignored.
            downloadManager.close();
            downloadManager.destoryTasks();
        }
    }

    public static boolean deleteDownloadDir() {
        try {
            // Removes the whole download folder recursively; returns false only when deleting
            // throws IOException.
            FileUtils.deleteDirectory(new File(DOWNLOAD_FOLDER));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void deleteDownloadFiles() {
        // Deletes only the entrance file at mEntrancePath; failure is logged, not reported to the
        // caller.
        if (!com.huawei.hiscenario.common.util.FileUtils.deleteFile(mEntrancePath)) {
            FastLogger.error("delete File failed!");
        }
    }

    private String getFileName(String mEntrance) {
        // Returns the text after the last "/", e.g. "media/songs/intro.mp3" gives "intro.mp3";
        // null or empty input gives "".
        if (mEntrance == null || mEntrance.isEmpty()) {
            return "";
        }
        String[] strings = mEntrance.split("/");
        if (strings.length > 0) {
            return strings[strings.length - 1];
        }
        return "";
    }

    /**
     * True means reject. Free space is measured on the external storage partition.
     */
    private boolean isFileSizeInValid(long temperamentSize, long entranceSize) {
        // Example: sizes of 40,000,000 and 10,000,000 bytes pass only if at least 100,000,000
        // bytes are free; a 60,000,000-byte file is rejected whatever the free space.
        long availableBytes = Environment.getExternalStorageDirectory().getFreeSpace();
        return temperamentSize > MAXIMUM_FILE_SIZE
                || entranceSize > MAXIMUM_FILE_SIZE
                || availableBytes < MAXIMUM_FILE_SIZE * 2;
    }

    private boolean isValidJSON(JsonObject resultTemp) {
        // Only the presence of the six keys is checked, not their types; their values are read,
        // and may still throw, in onConfirm.
        return resultTemp.has(TEMPERAMENT)
                && resultTemp.has(TEMPERAMENT_SIZE)
                && resultTemp.has(TEMPERAMENT_SHA256)
                && resultTemp.has(ENTRANCE_SIZE)
                && resultTemp.has(ENTRANCE_SHA256)
                && resultTemp.has(ENTRANCE);
    }

    /**
     * Looks the bar up in the window's root view each time it is shown or hidden.
     */
    private void updateProgressBar(boolean visibility) {
        ((HwProgressBar) getDlgWnd().getRootView().findViewById(R.id.progress_bar)).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCancel() {
        if (downloadManager != null) {
            // Pending success or failure messages are dropped so none reaches the dialog after it
            // is cancelled.
            downloadHandler.removeCallbacksAndMessages(null);
        }
        clearTasks(downloadManager);
        super.onCancel();
    }

    @Override
    public void onConfirm() {
        // getResult also adds the local path keys; the metadata check below needs the six keys
        // from the checked item's own result.
        JsonObject resultTemp = getResult();

        if (resultTemp != null && isValidJSON(resultTemp)) {
            int temperamentSize;
            String entrance;
            int entranceSize;
            try {
                temperamentSize = GsonUtils.getInt(resultTemp, TEMPERAMENT_SIZE);
                entranceSize = GsonUtils.getInt(resultTemp, ENTRANCE_SIZE);
                entrance = GsonUtils.getString(resultTemp, ENTRANCE);
            } catch (GsonUtilException e) {
                // A read failure after isValidJSON passed is turned into an unchecked
                // IllegalStateException, ending the confirm.
                throw new IllegalStateException();
            }

            String folderName = DIRECTORY;

            // If the entrance file is already on disk, nothing is downloaded and the confirm
            // completes at once, before the size checks.
            if (com.huawei.hiscenario.common.util.FileUtils.isFileExists(folderName + getFileName(entrance))) {
                onFinallyConfirm();
                return;
            }

            // Both sizes count toward the limit, though only the entrance file is downloaded
            // below.
            if (isFileSizeInValid(temperamentSize, entranceSize)) {
                ToastHelper.showToast(getContext().getString(R.string.too_large_file));
                return;
            }

            // The previous download's handler lets go of this dialog, so its end cannot touch the
            // new one.
            if (downloadHandler != null) {
                downloadHandler.contextWeakReference.clear();
            }
            // The old manager's tasks are torn down and a new manager built, so each confirm
            // starts from a single fresh task.
            clearTasks(downloadManager);
            buildDownloadManager();

            // Set before the task starts because DownloadHandler checks and may delete this path
            // when the download ends.
            mEntrancePath = folderName + getFileName(entrance);

            String entranceSHA;
            try {
                entranceSHA = GsonUtils.getString(resultTemp, ENTRANCE_SHA256);
            } catch (GsonUtilException e) {
                throw new IllegalStateException();
            }

            // The new handler must exist before buildTaskBean, which captures whichever handler
            // this field holds.
            downloadHandler = new DownloadHandler(this);

            DownloadTaskBean downloadTaskBean = buildTaskBean(entrance, entranceSHA, entranceSize);
            try {
                downloadManager.createTask(downloadTaskBean);
                // The progress bar is shown only once the task was created; if createTask throws,
                // the manager is cleared and the bar hidden.
                updateProgressBar(true);
            } catch (DownloadException e) {
                FastLogger.error("Download Exception Occurred");
                clearTasks(downloadManager);
                ToastHelper.showToast(getDlgWnd().getString(R.string.hiscenario_download_failure));
                updateProgressBar(false);
            }
        } else {
            // Items without download metadata confirm directly, like a plain radio dialog.
            FastLogger.error("JSON does NOT contain enough metadata, recognized as non-download radioGroup.");
            onFinallyConfirm();
        }
    }

    public void onFinallyConfirm() {
        // Bypasses the download logic and runs the parent's confirm.
        super.onConfirm();
    }

    @Override
    public boolean setValue(Object value_) {
        return super.setValue(value_);
    }

    @Override
    public JsonObject getResult() {
        // super.getResult returns the checked item's result, or null when nothing is checked.
        Object temp = super.getResult();
        if (temp == null) {
            FastLogger.error("No radioItem checked");
            return null;
        }
        JsonObject jelement;
        String entrance;
        try {
            if (temp instanceof JsonObject) {
                jelement = FindBugs.cast(temp);
            } else {
                // A non-JsonObject result is converted through its string form, so a result held
                // as a JSON string works too.
                jelement = GsonUtils.fromJson(temp.toString(), JsonObject.class);
            }
            entrance = GsonUtils.getString(jelement, ENTRANCE);
        } catch (GsonUtilException e) {
            FastLogger.error("Result is non-JsonObject | No entrance");
            return null;
        }
        String folderName = DIRECTORY;

        // temperamentPath gets a new random .json file name on each call, so two calls return
        // different paths; entrancePath is fixed by the URL's last segment.
        String temperament_temp = folderName + UUID.randomUUID() + ".json";
        String entrance_temp = StringBuilderHelper.newBuilder(folderName).append(getFileName(entrance)).toString();

        GsonUtils.put(jelement, TEMPERAMENT_PATH, temperament_temp);
        GsonUtils.put(jelement, ENTRANCE_PATH, entrance_temp);

        return jelement;
    }

    public static class DownloadHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while a download is still running;
         * onConfirm clears it to detach an old handler.
         */
        private WeakReference<UIRadioDownloadDlg> contextWeakReference;

        public DownloadHandler(UIRadioDownloadDlg uiRadioDownloadDlg) {
            contextWeakReference = new WeakReference<>(uiRadioDownloadDlg);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Read once per message; null when the dialog was collected or a newer confirm cleared
            // the reference.
            UIRadioDownloadDlg uiRadioDownloadDlg = contextWeakReference.get();
            switch (msg.what) {
                case WHAT_SUCCESS:
                    // the dialog may already be gone when the download finishes
                    if (uiRadioDownloadDlg == null) {
                        break;
                    }
                    // Only closed: destroying the tasks would delete the downloaded file.
                    uiRadioDownloadDlg.downloadManager.close();
                    // The type check runs on the finished file at mEntrancePath; a non-MP3 file is
                    // deleted and the confirm does not happen.
                    if (uiRadioDownloadDlg.areValidFileTypes()) {
                        uiRadioDownloadDlg.updateProgressBar(false);
                        uiRadioDownloadDlg.onFinallyConfirm();
                    } else {
                        ToastHelper.showToast(AppContext.getContext().getString(R.string.error_file_type));
                        uiRadioDownloadDlg.deleteDownloadFiles();
                        uiRadioDownloadDlg.updateProgressBar(false);
                    }
                    break;
                case WHAT_FAILURE:
                    // Failure is shown only while the dialog and its window still exist; otherwise
                    // the message is ignored and the tasks are left as they are.
                    if (uiRadioDownloadDlg != null && uiRadioDownloadDlg.getDlgWnd() != null) {
                        ToastHelper.showToast(uiRadioDownloadDlg.getDlgWnd().getContext().getString(R.string.hiscenario_download_failure));
                        uiRadioDownloadDlg.updateProgressBar(false);
                        // Unlike success, the tasks are destroyed as well as closed.
                        uiRadioDownloadDlg.clearTasks(uiRadioDownloadDlg.downloadManager);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
