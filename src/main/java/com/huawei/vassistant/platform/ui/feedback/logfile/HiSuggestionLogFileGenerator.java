/*
 * Collects the logs to attach to a feedback report for the suggestion module. These are optional
 * system dropbox logs, an optional app trace plus runtime logs fetched from the suggestion app's
 * content provider, and, in every case, the selected local images. The constructor fixes the
 * problem time and the root folder, and generateLogList drives the work. For provider logs,
 * getLogsUri asks the provider for log URIs, and parseLogList copies each one into that folder
 * through createNewFile and parseFileDescriptor.
 */
package com.huawei.vassistant.platform.ui.feedback.logfile;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * hisuggestion log file generator
 *
 */
public class HiSuggestionLogFileGenerator extends LogFileGenerator {
    /**
     * provider uri
     */
    private static final String PROVIDER_URI = "com.huawei.ohos.suggestion.provider.FeedbackProvider";

    private static final String TAG = "HiSuggestionLogFileGenerator";

    /**
     * model folder name
     */
    private static final String MODEL_FOLDER = File.separator + "hisuggestion";

    private String logRootPath;

    private boolean isNeedAppLog;

    private boolean isNeedSystemLog;

    /**
     * constructor for HiSuggestionLogFileGenerator
     *
     * @param localImageFiles selected local image files
     * @param problemTime occur time
     * @param isNeedAppLog need app log to be fetched
     * @param isNeedSystemLog need sysLog to be fetched
     */
    public HiSuggestionLogFileGenerator(List<LocalImageHelper.LocalFile> localImageFiles,
        long problemTime, boolean isNeedAppLog, boolean isNeedSystemLog) {
        this.localImageFiles = localImageFiles;
        this.problemTime = problemTime;
        try {
            // Resolves to the canonical app files directory, then the inherited ROOT_FOLDER, then
            // /hisuggestion. If resolving fails, the path stays null and parseLogList later skips
            // copying.
            this.logRootPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + ROOT_FOLDER + MODEL_FOLDER;
        } catch (IOException e) {
            VaLog.e(TAG, "getCanonicalPath Exception!");
        }
        this.isNeedAppLog = isNeedAppLog;
        this.isNeedSystemLog = isNeedSystemLog;
    }

    private Bundle buildCallBundle() {
        Bundle bundle = new Bundle();
        // The provider receives the problem time as a decimal string under the key date.
        bundle.putString("date", String.valueOf(problemTime));
        return bundle;
    }

    private Optional<File> createNewFile(String dirPath, String uriString) {
        String name = uriString.substring(uriString.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(name)) {
            VaLog.e(TAG, "invalid uri: {}", uriString);
            return Optional.empty();
        }
        String newFileName = dirPath + File.separator + name;
        VaLog.v(TAG, "newFileName: {}", newFileName);

        File newLogFile = new File(newFileName);
        // The security level is applied to the path before any content is copied into it.
        HwSfpPolicyUtil.setSecurityLevelS2(newFileName);
        return Optional.of(newLogFile);
    }

    private List<String> getLogsUri() {
        List<String> result = new ArrayList<>();
        Bundle logUris = buildCallBundle();
        ContentResolver contentProviderClient = AppConfig.getAppContext().getContentResolver();
        try {
            // Calls the provider method getRuntimeLogs on that authority, and the URIs come back
            // under logUriList. A missing key yields null, and a failed call leaves the empty
            // list.
            Bundle callResult = contentProviderClient.call(PROVIDER_URI,
                "getRuntimeLogs", null, logUris);
            if (callResult != null) {
                result = callResult.getStringArrayList("logUriList");
            }
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "getLogsUri Exception!");
        }
        VaLog.v(TAG, "getLogsUri result: {}", result);
        return result;
    }

    private Optional<FileDescriptor> parseFileDescriptor(String uriString) {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        Uri uri = Uri.parse(uriString);
        try {
            // Opens each log read-only; a log that can't be found yields an empty Optional, so the
            // caller skips it.
            ParcelFileDescriptor fd = contentResolver.openFileDescriptor(uri, "r");
            return Optional.of(fd.getFileDescriptor());
        } catch (FileNotFoundException e) {
            VaLog.e(TAG, "parseFileDescriptor Exception!");
            VaLog.v(TAG, "uri: {}", uriString);
            return Optional.empty();
        }
    }

    private void parseLogList(List<String> uris) {
        if (uris == null || uris.isEmpty()) {
            VaLog.i(TAG, "parseLogList, uris is empty!");
            return;
        }
        if (TextUtils.isEmpty(logRootPath)) {
            VaLog.i(TAG, "parseLogList, logRootPath is empty!");
            return;
        }
        File logRootFile = new File(logRootPath);
        if (!logRootFile.exists()) {
            logRootFile.mkdirs();
        }
        // Each URI is handled on its own: a bad name, a log that can't be opened or a failed copy
        // skips only that URI.
        for (String uri : uris) {
            Optional<File> newFile = createNewFile(logRootPath, uri);
            if (!newFile.isPresent()) {
                continue;
            }
            Optional<FileDescriptor> fileDescriptor = parseFileDescriptor(uri);
            if (!fileDescriptor.isPresent()) {
                continue;
            }
            File destFile = newFile.get();
            boolean isSuccess = FileUtil.copyFileDescriptor(fileDescriptor.get(), destFile);
            if (!isSuccess) {
                continue;
            }
            // Only successfully copied files are added to the two inherited lists.
            clearList.add(destFile);
            logLists.add(destFile);
        }
        VaLog.d(TAG, "tempList.size = {}", clearList.size());
    }

    @Override
    public void generateLogList() {
        // Dropbox logs come first, then the trace and provider logs, each only when requested.
        // Images are appended in every case.
        if (isNeedSystemLog) {
            appendDropbox();
        }
        if (isNeedAppLog) {
            appendVaTrace();
            parseLogList(getLogsUri());
        }
        appendMediaFiles(localImageFiles);
    }
}
