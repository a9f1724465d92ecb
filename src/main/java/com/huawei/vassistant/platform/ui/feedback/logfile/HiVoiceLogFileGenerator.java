/*
 * Builds the list of files to zip for a feedback report, driven by three choices made at
 * construction: system dropbox copies, app trace and log files, and zipped side logs.
 * generateLogList runs these steps in a fixed order, then adds attached media, writing into the
 * logLists and clearList shared with the base class. The app log files come from the beta log
 * folder. While that folder is listed, the filename filter records, as a side effect, which log
 * name's embedded time is closest to the problem time. That name is then handed to
 * FileUtil.filterLogFiles.
 */
package com.huawei.vassistant.platform.ui.feedback.logfile;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * generate log file for HiVoice.
 */
public class HiVoiceLogFileGenerator extends LogFileGenerator {
    private static final String TAG = "HiVoiceLogFileGenerator";

    private static final String LOG_NAME_PREFIX = "Hivoice_log_";
    private static final String LOG_NAME_END = ".zip";
    private static final String LOG_DATE_FORMAT_STR = "yyyyMMddHHmmss";

    private static final int LOG_TIME_SECOND_POSITION = 2;
    private static final int LOG_TIME_THIRD_POSITION = 3;
    private static final int MIN_LOG_NAME_LENGTH = 4;


    /**
     * Smallest absolute distance in milliseconds found so far between a log name's parsed time and
     * the target time. It only means something while isFirstDiffCreated is true.
     */
    private long firstDiff = 0L;
    /**
     * Name of the log file whose parsed time is closest to the target. Only the filter sets it,
     * and only when some name passes all of the filter's shape checks.
     */
    private String selectedLogFileName;
    /**
     * When false, the next accepted name becomes the current best unconditionally, whatever its
     * distance.
     */
    private boolean isFirstDiffCreated;

    private boolean isNeedDuoLaLog;
    private boolean isNeedAppLog;
    private boolean isNeedSystemLog;

    public HiVoiceLogFileGenerator(List<LocalImageHelper.LocalFile> localImageFiles,
                                   long problemTime,
                                   boolean isNeedDuoLaLog,
                                   boolean isNeedAppLog,
                                   boolean isNeedSystemLog) {
        this.localImageFiles = localImageFiles;
        this.problemTime = problemTime;
        this.isNeedDuoLaLog = isNeedDuoLaLog;
        this.isNeedAppLog = isNeedAppLog;
        this.isNeedSystemLog = isNeedSystemLog;
    }

    @Override
    public void generateLogList() {
        if (isNeedSystemLog) {
            appendDropbox();
        }

        if (isNeedAppLog) {
            appendVaTrace();

            // getLocalLogFile must run before filterLogFiles, because selectedLogFileName is
            // filled in while the folder is being listed.
            List<File> tmpHiVoiceLogLists = getLocalLogFile(problemTime);
            List<File> hiVoiceLogLists = FileUtil.sortByModifiedTime(tmpHiVoiceLogLists);

            List<File> filteredLogLists = FileUtil.
                filterLogFiles(hiVoiceLogLists, selectedLogFileName);
            logLists.addAll(filteredLogLists);
            // The zipped side logs are only added inside the app log branch, so isNeedDuoLaLog has
            // no effect when isNeedAppLog is false.
            if (isNeedDuoLaLog) {
                appendDuoLaLogFile();
            }
        }
        // Media goes in last, because appendMediaFiles does nothing while logLists is still empty.
        appendMediaFiles(localImageFiles);


        // Resetting the flag makes the next run start its closest-name search afresh, instead of
        // comparing against this run's best distance.
        isFirstDiffCreated = false;
    }

    private void appendDuoLaLogFile() {
        String logPath = "";
        try {
            logPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + BETA_LOG_PATH;
        } catch (IOException e) {
            VaLog.error(TAG, "appendDuoLaLogFile, IOException");
        }

        File path = new File(logPath);
        boolean isFileExists = path.exists();
        VaLog.info(TAG, "isFileExists = {}", isFileExists);

        if (isFileExists) {
            // Any file name ending in ".zip" in the beta log folder qualifies, whatever its
            // prefix.
            FilenameFilter filter =
                (dir, name) -> !TextUtils.isEmpty(name) && name.endsWith(LOG_NAME_END);

            File[] duoLaLogs = path.listFiles(filter);
            if (duoLaLogs != null && duoLaLogs.length > 0) {
                List<File> duoLaLists = Arrays.asList(duoLaLogs);
                VaLog.info(TAG, " duoLaLists = {}", duoLaLists.size());
                // These archives also go into clearList, so clear() deletes them from disk after
                // use.
                clearList.addAll(duoLaLists);
                logLists.addAll(duoLaLists);
            }
        }
    }

    /**
     * Accepts names that start with logName and have at least one dot and four underscore parts.
     * Example: "Hivoice_log_A_B.txt" keeps "Hivoice_log_A_B" before the first dot, splits into
     * four parts, and parses A followed by B as yyyyMMddHHmmss.
     */
    private FilenameFilter getFilenameFilter(String logName, long logTime) {
        return (dir, name) -> {
            if (TextUtils.isEmpty(name) || !name.startsWith(logName)) {
                return false;
            }
            String[] namePrefix = name.split("\\.");
            if (namePrefix.length < 2) {
                return false;
            }
            String recordTime = namePrefix[0];
            VaLog.debug(TAG, "recordTime is {}", recordTime);
            String[] splitTime = recordTime.split("\\_");
            VaLog.debug(TAG, "splitTime size is {}", splitTime.length);
            if (splitTime.length < MIN_LOG_NAME_LENGTH) {
                return false;
            }

            // name parts 2 and 3 together hold the log's date and time
            String time = splitTime[LOG_TIME_SECOND_POSITION] + splitTime[LOG_TIME_THIRD_POSITION];

            long logTimeStamp = 0L;
            try {
                Date logDate = getLogTimeFormatter().parse(time);
                logTimeStamp = logDate.getTime();
            } catch (ParseException e) {
                // On a parse failure the timestamp stays 0, so the distance equals logTime itself
                // and the file is still accepted.
                VaLog.error(TAG, "parse time formatter has ParseException");
            }

            VaLog.debug(TAG, "logTimeStamp is {}", logTimeStamp);
            long secondDiff = Math.abs(logTimeStamp - logTime);

            if (!isFirstDiffCreated) {
                firstDiff = secondDiff;
                selectedLogFileName = name;
                isFirstDiffCreated = true;
            }
            // The strict comparison keeps the earlier-listed name on ties; listing order comes
            // from File.listFiles.
            if (firstDiff > secondDiff) {
                firstDiff = secondDiff;
                selectedLogFileName = name;
            }

            // Every name passing the shape checks is accepted whatever its distance; the distance
            // only decides selectedLogFileName.
            return true;
        };
    }

    private List<File> getLocalLogFile(long logTime) {
        String logPath = "";
        try {
            logPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + BETA_LOG_PATH;
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        File path = new File(logPath);
        boolean isLogFileExist = path.exists();
        VaLog.info(TAG, "logName: {} isLogFileExist = {}", LOG_NAME_PREFIX, isLogFileExist);

        if (isLogFileExist) {
            File[] files = path.listFiles(getFilenameFilter(LOG_NAME_PREFIX,
                logTime == 0L ? System.currentTimeMillis() : logTime));

            if (files != null && files.length > 0) {
                List<File> fileList = Arrays.asList(files);
                return fileList;
            }
        }
        // An empty list is returned when the folder is missing or no name passes the filter.
        return new ArrayList<>();
    }

    private SimpleDateFormat getLogTimeFormatter() {
        // A new formatter is built per call, since SimpleDateFormat holds mutable parse state.
        // Locale.US keeps the digit parsing independent of the device locale.
        return new SimpleDateFormat(LOG_DATE_FORMAT_STR, Locale.US);
    }


}
