/*
 * Manages the on-disk log folders for two modes chosen by the isKotlin flag: an external Beta/log
 * folder capped at 150 MiB and an internal Feedbacklog/log folder capped at 5 MiB. getLogDirectory
 * builds and creates the folder path, and createTimestampedLogFile makes a new file in it.
 * cleanOldLogs lists the folder's regular files oldest first via listLogFiles and deletes from the
 * front until the total fits the cap.
 */
package com.huawei.betalog;

import android.content.Context;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * log config
 *
 */
public class LogFileConfig {
    /**
     * clean old logs
     *
     * @param context context
     * @param isKotlin true for the external beta log directory, false for the feedback log directory
     */
    public void cleanOldLogs(Context context, boolean isKotlin) {
        if (context == null) {
            VaLog.error(TAG, "context is null");
            return;
        }
        Optional<File> fileOpt = getLogDirectory(context, isKotlin);
        if (!fileOpt.isPresent()) {
            VaLog.error(TAG, "can not get file");
            return;
        }
        File baseDir = fileOpt.get();
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            VaLog.error(TAG, "Beta log directory not exit");
            return;
        }
        List<File> files = listLogFiles(baseDir);
        if (files.isEmpty()) {
            VaLog.error(TAG, "Beta log file not found");
            return;
        }
        // Caps are in bytes: 150 * 1024 * 1024 = 157286400 for the external folder, 5 * 1024 *
        // 1024 = 5242880 otherwise.
        int maxSum = isKotlin ? K_MAX_FOLDER_FILE_SUM_SIZE : MAX_FOLDER_FILE_SUM_SIZE;
        long sumSize = 0;
        for (File file : files) {
            sumSize += file.length();
        }
        // delete the oldest files, always keeping the newest one
        for (int i = 0; i + 1 < files.size() && sumSize > maxSum; i++) {
            try {
                File file = files.get(i);
                if (file != null && file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    boolean result = file.delete();
                    String name = file.getName();
                    // Only a successful delete lowers the running total, so after a failed delete
                    // the loop goes on to the next older file.
                    if (result) {
                        sumSize -= fileSize;
                        VaLog.info(TAG, "Delete old file success: {}", name);
                    } else {
                        VaLog.i(TAG, "Delete old file fail: {}", name);
                    }
                }
            } catch (SecurityException e) {
                VaLog.error(TAG, "deleteOldFile SecurityException");
            }
        }
    }

    /**
     * Get LogDirectory
     *
     * @param context context
     * @param isKotlin true for the external beta log directory, false for the feedback log directory
     * @return log file path
     */
    public Optional<File> getLogDirectory(Context context, boolean isKotlin) {
        if (context == null) {
            return Optional.empty();
        }
        StringBuilder dir = new StringBuilder();
        if (isKotlin) {
            dir.append(context.getExternalFilesDir(null)).append(File.separator).append("Beta");
        } else {
            dir.append(context.getFilesDir()).append(File.separator).append("Feedbacklog");
        }
        // Both modes end in a "log" subfolder, e.g. <external files dir>/Beta/log;
        // FileUtil.createDirectory supplies the Optional result.
        dir.append(File.separator).append("log");
        return FileUtil.createDirectory(dir.toString());
    }

    /**
     * Get getLogFileWithTimeStamp
     *
     * @param context context
     * @param logFileName logFileName
     * @param isKotlin true for the external beta log directory, false for the feedback log directory
     * @return getLogFileWithTimeStamp log
     */
    public Optional<File> createTimestampedLogFile(Context context, String logFileName, boolean isKotlin) {
        if (context == null || logFileName == null) {
            VaLog.error(TAG, "in param is error");
            return Optional.empty();
        }
        Optional<File> fileOpt = getLogDirectory(context, isKotlin);
        if (!fileOpt.isPresent()) {
            VaLog.error(TAG, "can not create beta log folder!");
            return Optional.empty();
        }
        // Locale.US keeps the timestamp digits ASCII. The timestamp sits between the given prefix
        // and ".txt", and with millisecond precision, calls in different milliseconds get
        // different names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS", Locale.US);
        String filename = logFileName + sdf.format(new Date()) + ".txt";
        VaLog.info(TAG, "getLogFileWithTimeStamp:{}", filename);
        return FileUtil.createFileIn(fileOpt.get(), filename);
    }

    public final List<File> listLogFiles(File baseDir) {
        try {
            if (baseDir == null || !baseDir.isDirectory()) {
                return Collections.emptyList();
            }
            // The filter keeps only existing regular files, so subfolders are never counted or
            // deleted.
            File[] files = baseDir.listFiles(LogFileConfig::isRegularFile);
            if (files == null || files.length <= 0) {
                return Collections.emptyList();
            }
            // Sorted ascending by last-modified time, so index 0 is the oldest file, the one
            // cleanOldLogs deletes first.
            return Arrays.asList(files)
                     .stream()
                     .sorted(LogFileConfig::compareByModifiedTime)
                     .collect(Collectors.toList());
        } catch (SecurityException e) {
            VaLog.error(TAG, "SecurityException");
            return Collections.emptyList();
        }
    }

    public static boolean isRegularFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static int compareByModifiedTime(File left, File right) {
        int result = Long.compare(left.lastModified(), right.lastModified());
        // Ties on modification time fall back to name order, which gives a fixed order for files
        // with the same timestamp.
        return result == 0 ? left.getName().compareTo(right.getName()) : result;
    }

    private static final String TAG = "LogFileConfig";

    private static final int MAX_FOLDER_FILE_SUM_SIZE = 5 * 1024 * 1024;

    private static final int K_MAX_FOLDER_FILE_SUM_SIZE = 150 * 1024 * 1024;
}
