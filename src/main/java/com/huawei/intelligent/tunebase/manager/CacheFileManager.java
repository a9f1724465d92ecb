package com.huawei.intelligent.tunebase.manager;

import com.huawei.intelligent.tunebase.TuneBaseClientCache;
import com.huawei.intelligent.tunebase.constants.Constants;
import com.huawei.intelligent.tunebase.util.CacheFileIoUtil;
import com.huawei.intelligent.tunebase.util.LogUtil;
import com.huawei.intelligent.tunebase.util.RandomUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache file operation class
 *
 */
public class CacheFileManager {
    private static final String TAG = "CacheFileManager";

    /**
     * Specify file storage limit
     */
    public final int maxFileCount = 6;

    public TuneBaseClientCache clientCache;

    public static class CacheFileManagerHolder {
        public static final CacheFileManager INSTANCE = new CacheFileManager();
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static CacheFileManager getInstance() {
        return CacheFileManagerHolder.INSTANCE;
    }

    /**
     * Single instance control, initialize only once
     */
    private CacheFileManager() {
        // Created once. It holds the running entry count that writes and renames share.
        clientCache = new TuneBaseClientCache();
    }

    /**
     * Sorts in ascending order, oldest file first, which deleteOverflowFiles relies on. Equal
     * timestamps are reported as equal.
     */
    public static int compareByLastModified(File arg0, File arg1) {
        return Long.compare(arg0.lastModified(), arg1.lastModified());
    }

    /**
     * Handles excess files
     *
     * @param direct direct
     * @param constants constants
     */
    public void deleteOverflowFiles(String direct, Constants constants) {
        // Every entry in the directory is counted, including the active cache file. For example, a
        // limit of 5 with 8 files deletes the 3 oldest. Failed deletes are ignored.
        int maxFileNums = constants.getFileNumLimit();
        File[] files = this.listSortedFiles(direct);
        // Process the files out of the limit, delete the old
        if (files.length >= maxFileNums) {
            int overflowFileNums = files.length - maxFileNums;
            for (int i = 0; i < overflowFileNums; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * delete expired files
     *
     * @param constants constants
     * @param direct file directory
     */
    public void deleteExpiredFiles(Constants constants, String direct) {
        // Age is measured from lastModified, and the active cache file is checked too. For
        // example, a limit of 86400000 deletes a file last modified 90000000 ms ago.
        File dir = new File(direct);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files.length == 0) {
            return;
        }

        // Handle expired files: older than the data storage time limit
        long timeLimit = constants.getDataStorageTimeLimit();
        for (File file : files) {
            long timePass = System.currentTimeMillis() - file.lastModified();
            if (timePass > timeLimit) {
                file.delete();
            }
        }
    }

    /**
     * Gets the time sort file list
     *
     * @param direct file directory
     * @return files file list
     */
    public File[] listSortedFiles(String direct) {
        // A missing path or a non-directory gives an empty array rather than null.
        File[] pathFiles = new File[0];

        File dataDirectory = new File(direct);
        if (dataDirectory.isDirectory()) {
            pathFiles = dataDirectory.listFiles();
            Arrays.sort(pathFiles, CacheFileManager::compareByLastModified);
        }

        return pathFiles;
    }

    /**
     * Get threshold data
     *
     * @return Client cache
     */
    public TuneBaseClientCache getClientCache() {
        return this.clientCache;
    }

    /**
     * Whether any cached entry is older than the daily report interval
     *
     * @param constants constants
     * @param cacheDir direct
     * @param fileName file Name
     * @return Daily
     */
    public boolean isDailyReportDue(Constants constants, String cacheDir, String fileName) {
        // Returns true as soon as one entry's clientTime is older than the interval. Every line
        // must be JSON with a long "clientTime". A malformed line ends the scan with false, even
        // if later lines are due.
        try {
            File cacheFile = new File(cacheDir + fileName);
            if (!cacheFile.exists()) {
                LogUtil.logWarn(TAG, "cacheFile is not exists");
                return false;
            }

            // Check the data storage time in the cache file
            List<String> lines = CacheFileIoUtil.readCacheEntries(cacheDir, fileName);

            long dailyReportInterval = constants.getDailyReportInterval();
            for (String line : lines) {
                JSONObject data = new JSONObject(line);
                long per = data.getLong("clientTime");
                long lastOne = System.currentTimeMillis() - per;
                if (lastOne > dailyReportInterval) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtil.logError(TAG, "get isDailyReport JSONException error");
        }

        return false;
    }

    /**
     * Reads a row of data from the cache file
     * @param cacheDir cache directory
     * @param fileName file name
     * @return line
     */
    public List<String> readDataLines(String cacheDir, String fileName) {
        // A missing file gives an empty, modifiable list.
        File cacheFile = new File(cacheDir + fileName);
        List<String> lines = new ArrayList<>();

        // File exists
        if (!cacheFile.exists()) {
            LogUtil.logWarn(TAG, "dataAccessFile is not exists");
            return lines;
        }

        lines = CacheFileIoUtil.readCacheEntries(cacheDir, fileName);
        return lines;
    }

    /**
     * Gets the number of files data
     * @param cacheDir cache directory
     * @param fileName file name
     * @return line length
     */
    public int countDataLines(String cacheDir, String fileName) {
        File cacheFile = new File(cacheDir + fileName);

        // File exists
        if (!cacheFile.exists()) {
            LogUtil.logWarn(TAG, "CacheFile is not exists");
            return 0;
        }

        List<String> lines = CacheFileIoUtil.readCacheEntries(cacheDir, fileName);
        return lines.size();
    }

    /**
     * Renames a non-empty cache file so that it waits to be reported
     *
     * @param cacheDir cache directory
     * @param fileName file name
     */
    public void renameToReport(String cacheDir, String fileName) {
        // The new name is cacheDir + "toReport_" + fileName + "_" + lastModified + 6 random
        // characters. The count is reset whether or not renameTo succeeds. An empty file is left
        // in place.
        File cacheFile = new File(cacheDir + fileName);

        // File exists and has content
        if (cacheFile.exists() && cacheFile.length() > 0) {
            cacheFile.renameTo(new File(
                    cacheDir + "toReport_" + fileName + "_" + cacheFile.lastModified() + RandomUtil.randomString(6)));
            this.clientCache.setCount(0);
        }
    }

    /**
     * Cache to local files
     *
     * @param cacheDir cache directory
     * @param fileName file name
     * @param constants constants
     * @param newEntry newEntry
     */
    public void writeDataToFile(String cacheDir, String fileName, Constants constants, String newEntry) {
        try {
            // The entry is written first and then the count is checked. When the count reaches the
            // threshold, for example 100, the full file is moved aside and an empty one is
            // created. Files.createFile throws if the old file is still there. The count has
            // already been reset by then, and the exception is only logged.
            CacheFileIoUtil.writeCacheEntry(cacheDir, fileName, newEntry, this.clientCache);
            int threshold = constants.getDataNumLimitPerFile();

            // Threshold judge
            if (clientCache.getCount() >= threshold) {
                // Copy the old file and rename it as reportCacheFile, waiting to report
                File oldFile = new File(cacheDir + fileName);
                // The random suffix keeps two files with the same lastModified from sharing a
                // name.
                File newFile = new File(cacheDir + "toReport_" + fileName
                        + "_" + oldFile.lastModified() + RandomUtil.randomString(6));
                oldFile.renameTo(newFile);
                // Cache file regeneration
                this.clientCache.setCount(0);
                Files.createFile(Paths.get(cacheDir, fileName));
            }

        } catch (IOException e) {
            LogUtil.logError(TAG, "writeFile IOException error");
        }
    }
}
