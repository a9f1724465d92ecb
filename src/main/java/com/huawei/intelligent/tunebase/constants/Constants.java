package com.huawei.intelligent.tunebase.constants;

import android.content.Context;

import com.huawei.intelligent.tunebase.R;

/**
 * Data report parameter constant class
 *
 */
public class Constants {
    public String cacheDir;

    public String cacheFileName;

    public int contentLengthLimit;

    /**
     * Compared with a difference of System.currentTimeMillis values, so it is in milliseconds.
     */
    public long dailyReportInterval;

    /**
     * Also compared with a file's age in milliseconds.
     */
    public long dataStorageTimeLimit;

    public int dataNumLimitPerFile;

    /**
     * deleteOverflowFiles keeps at most this many files and removes the oldest ones first.
     */
    public int fileNumLimit;

    /**
     * Used as a period in seconds by scheduleAtFixedRate, which rejects zero or negative values.
     */
    public int reportSecondsInterval;

    public int httpRetryRandomRange;

    /**
     * Get the file directory
     *
     * @return cacheDir
     */
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Get local file name
     *
     * @return cacheFileName
     */
    public String getCacheFileName() {
        return cacheFileName;
    }

    /**
     * Get the content length limit of the report
     *
     * @return contentLengthLimit
     */
    public int getContentLengthLimit() {
        return contentLengthLimit;
    }

    /**
     * get daily report interval
     *
     * @return dailyReportInterval
     */
    public long getDailyReportInterval() {
        return dailyReportInterval;
    }

    /**
     * get data storage time limit
     *
     * @return dataStorageTimeLimit
     */
    public long getDataStorageTimeLimit() {
        return dataStorageTimeLimit;
    }

    /**
     * Get the file number limit
     *
     * @return fileNumLimit
     */
    public int getFileNumLimit() {
        return fileNumLimit;
    }

    /**
     * Get the data number limit threshold for each file
     *
     * @return dataNumLimitPerFile
     */
    public int getDataNumLimitPerFile() {
        return dataNumLimitPerFile;
    }

    /**
     * get report seconds interval
     *
     * @return reportSecondsInterval
     */
    public int getReportSecondsInterval() {
        return reportSecondsInterval;
    }

    /**
     * get http retry random range
     *
     * @return httpRetryRandomRange
     */
    public int getHttpRetryRandomRange() {
        return httpRetryRandomRange;
    }

    /**
     * setCacheDir
     *
     * @param dir cache file directory
     */
    public void setCacheDir(String dir) {
        // Paths are built by plain concatenation with file names, so the directory must end with a
        // separator.
        this.cacheDir = dir;
    }

    /**
     * setCacheFileName
     *
     * @param fileName Cache file name
     */
    public void setCacheFileName(String fileName) {
        this.cacheFileName = fileName;
    }

    /**
     * Constants
     *
     * @param context context
     * @constructor constant configuration
     */
    public Constants(Context context) {
        // Every limit is parsed from string resources, so a non-numeric resource throws
        // NumberFormatException here. cacheDir and cacheFileName are not set by this constructor
        // and stay null until their setters run.
        this.fileNumLimit = Integer.parseInt(context.getResources().getString(R.string.FILENUM_LIMIT_DIR));
        this.dataNumLimitPerFile = Integer.parseInt(
                context.getResources().getString(R.string.DATA_NUM_LIMIT_FILE));
        this.contentLengthLimit = Integer.parseInt(
                context.getResources().getString(R.string.CONTENT_LENGTH_LIMIT));
        this.dailyReportInterval = Long.parseLong(
                context.getResources().getString(R.string.DAILY_REPORT_INTERVAL));
        this.dataStorageTimeLimit = Long.parseLong(
                context.getResources().getString(R.string.DATA_STORAGE_TIME_LIMIT));
        this.reportSecondsInterval = Integer.parseInt(
                context.getResources().getString(R.string.REPORT_SECONDS_INTERVAL));
        this.httpRetryRandomRange  = Integer.parseInt(
                context.getResources().getString(R.string.HTTPRETRY_RANDOM_RANGE));
    }
}
