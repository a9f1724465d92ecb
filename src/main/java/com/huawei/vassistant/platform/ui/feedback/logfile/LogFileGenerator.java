/*
 * Collects files into logLists and zips them to a path given by the caller, leaving the choice of
 * files to the subclass through generateLogList. generate empties both lists, runs that hook, then
 * zips. cut drops the first entry and zips the remaining files again to another path. clear
 * deletes every file recorded in clearList and empties both lists. The helper methods add whole
 * folders under the app's files directory: trace files go into logLists only, while dropbox files
 * go into both lists, so clear deletes only the dropbox files.
 */
package com.huawei.vassistant.platform.ui.feedback.logfile;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * generate log file in local.
 */
public abstract class LogFileGenerator {
    private static final String TAG = "LogFileGenerator";
    protected static final String ROOT_FOLDER = File.separator + "Feedbacklog";
    protected static final String BETA_LOG_PATH = ROOT_FOLDER + File.separator + "log";
    private static final String VA_TRACE_PATH = ROOT_FOLDER + File.separator + "trace";
    private static final String DROP_BOX_PATH = ROOT_FOLDER + File.separator + "dropbox";

    /**
     * Files to be zipped, in the order they were added; subclasses append to it inside
     * generateLogList.
     */
    protected final List<File> logLists = new ArrayList<>();
    /**
     * Files created for the report that clear() deletes from disk; each was also added to
     * logLists.
     */
    protected final List<File> clearList = new ArrayList<>();

    protected List<LocalImageHelper.LocalFile> localImageFiles;
    protected long problemTime;

    /**
     * method to generate log list in own way
     */
    abstract public void generateLogList();

    /**
     * Keeps at least one entry: a list of zero or one file is left unchanged.
     */
    private void removeFirstLogFile() {
        if (logLists != null && logLists.size() > 1) {
            logLists.remove(0);
        }
    }

    /**
     * appendDir.
     *
     * @param dropBoxPath dropBoxPath.
     * @param dropBoxFiles dropBoxFiles.
     */
    public void appendDir(String dropBoxPath, List<File> dropBoxFiles) {
        // Adds only the regular files directly inside dropBoxPath, not subfolders or their
        // contents. Every bad case (empty path, null list, missing folder, null listing, empty
        // folder, SecurityException) only logs and leaves the list unchanged.
        try {
            if (TextUtils.isEmpty(dropBoxPath) || dropBoxFiles == null) {
                VaLog.info(TAG, "appendDir, params is not valid");
                return;
            }
            File file = new File(dropBoxPath);
            if (!file.exists() || !file.isDirectory()) {
                VaLog.info(TAG, "appendDir, dirPath is not valid directory");
                return;
            }
            File[] tempList = file.listFiles(pathname -> {
                boolean isValid = pathname != null && pathname.exists() && pathname.isFile();
                return isValid;
            });
            if (tempList == null) {
                VaLog.info(TAG, "appendDir, listFiles return null");
                return;
            }
            List<File> tmpLists = Arrays.asList(tempList);
            if (tmpLists.isEmpty()) {
                VaLog.info(TAG, "appendDir, dir is empty");
                return;
            }
            VaLog.debug(TAG, "appendDir: {}", tmpLists.size());
            dropBoxFiles.addAll(tmpLists);
        } catch (SecurityException e) {
            VaLog.error(TAG, "appendDir: SecurityException");
        }
    }

    /**
     * appendDropbox.
     */
    public void appendDropbox() {
        try {
            String dropboxLogPath =
                AppConfig.getAppContext().getFilesDir().getCanonicalPath() + DROP_BOX_PATH;
            // The folder is listed only after DropBoxSupporter.copyLog has been called with its
            // path, so the listing sees whatever that call leaves there.
            DropBoxSupporter.getInstance().copyLog(dropboxLogPath);
            List<File> dropboxLogLists = new ArrayList<>();
            appendDir(dropboxLogPath, dropboxLogLists);
            VaLog.debug(TAG, "appendDropbox: {},{}", logLists.size(), dropboxLogLists.size());
            clearList.addAll(dropboxLogLists);
            logLists.addAll(dropboxLogLists);
        } catch (IOException e) {
            VaLog.error(TAG, "appendDropbox: IOException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "appendDropbox: SecurityException");
        }
    }

    /**
     * appendMediaFiles.
     *
     * @param files files.
     */
    public void appendMediaFiles(List<LocalImageHelper.LocalFile> files) {
        // Media is never zipped on its own: if no log file was collected, the attachments are
        // skipped too.
        if (logLists == null || logLists.isEmpty()) {
            VaLog.info(TAG, "appendMediaFiles, logLists is empty!");
            return;
        }
        if (files == null || files.isEmpty()) {
            VaLog.info(TAG, "appendMediaFiles, files is empty!");
            return;
        }
        for (LocalImageHelper.LocalFile localFile : files) {
            File tmpFile = new File(localFile.getPath());
            // Attachments whose path no longer exists are skipped without a log.
            if (tmpFile.exists()) {
                logLists.add(tmpFile);
                VaLog.debug(TAG, "tmpFile is {}", localFile.getPath());
            }
        }
    }

    /**
     * appendVaTrace.
     */
    public void appendVaTrace() {
        try {
            // Trace files go into logLists but not clearList, so clear() leaves them on disk.
            appendDir(AppConfig.getAppContext().getFilesDir().getCanonicalPath() + VA_TRACE_PATH,
                logLists);
            VaLog.debug(TAG, "appendVaTrace: {}", logLists.size());
        } catch (IOException e) {
            VaLog.error(TAG, "appendVaTrace: IOException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "appendVaTrace: SecurityException");
        }
    }

    /**
     * clearFiles.
     */
    public void clear() {
        VaLog.info(TAG, "clear");
        // Each delete result is only logged, so one failed delete does not stop the loop.
        if (clearList.size() > 0) {
            for (File tmpFile : clearList) {
                boolean isSuccess = false;
                if (tmpFile.exists()) {
                    isSuccess = tmpFile.delete();
                }
                VaLog.debug(TAG, "isSuccess delete old file {}, isSuccess is {}",
                    AnonymizeUtils.anonymize(tmpFile.getPath()), isSuccess);
            }
            clearList.clear();
        }
        logLists.clear();
    }

    /**
     * removeFirstLogFileAndZip
     * @param zipFilePath file path of zipped file
     */
    public void cut(String zipFilePath) {
        // Example: logLists [a, b, c] is zipped as [b, c], while a single-entry list is zipped
        // unchanged. The field itself is modified, so each further call drops one more file.
        removeFirstLogFile();
        FileUtil.zipFiles(logLists, zipFilePath);
    }

    /**
     * generate zipped file.
     *
     * @param zipFilePath zip file path.
     */
    public final void generate(String zipFilePath) {
        // An empty path returns before the lists are cleared, so the previous run's lists stay as
        // they were.
        if (TextUtils.isEmpty(zipFilePath)) {
            VaLog.warn(TAG, "generate, destPath is empty!");
            return;
        }
        // Both lists are emptied first, so each zip holds only the files gathered by this run.
        logLists.clear();
        clearList.clear();
        generateLogList();
        FileUtil.zipFiles(logLists, zipFilePath);
    }
}
