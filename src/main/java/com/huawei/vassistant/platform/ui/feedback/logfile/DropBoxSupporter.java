/*
 * Copies crash, ANR and wtf entries recorded by the Android DropBoxManager into files under a
 * target directory. A lazily created singleton holds the manager and the five tags to scan.
 * copyLog walks each tag's entries in time order. copyEntry creates one file per entry and returns
 * the entry's timestamp as the next cursor. write streams the entry's bytes into that file.
 */
package com.huawei.vassistant.platform.ui.feedback.logfile;

import android.os.DropBoxManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：DropBoxSupporter
 *
 */
public class DropBoxSupporter {
    private static final String TAG = "DropBoxSupporter";
    private static final int BUFFER_SIZE = 1024;
    private static final int ERROR_RETURN = -1;
    private final DropBoxManager dropBoxManager;
    private final List<String> tags = new ArrayList<>();
    /**
     * Singleton instance
     */
    public static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the JVM loads this holder class.
         */
        private static final DropBoxSupporter INSTANCE = new DropBoxSupporter();

        private SingletonHolder() {}
    }

    private DropBoxSupporter() {
        tags.add("system_app_crash");
        tags.add("system_app_anr");
        tags.add("system_app_wtf");
        tags.add("data_app_crash");
        tags.add("data_app_anr");
        // May be null if the service is unavailable; copyLog checks this before doing any work.
        dropBoxManager = AppConfig.getAppContext().getSystemService(DropBoxManager.class);
    }

    /**
     * Single instance
     *
     * @return {@link DropBoxSupporter}
     */
    public static DropBoxSupporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copy log in dropbox
     *
     * @param targetPath target path
     */
    public void copyLog(String targetPath) {
        if (dropBoxManager == null) {
            VaLog.i(TAG, "copyLog: Not find DropBoxManager");
            return;
        }
        if (TextUtils.isEmpty(targetPath)) {
            VaLog.i(TAG, "copyLog: Not valid targetPath");
            return;
        }
        File targetDir = new File(targetPath);
        // Proceeds when the directory already exists or can be created; otherwise nothing is
        // copied.
        if (!(targetDir.exists() && targetDir.isDirectory()) && !targetDir.mkdirs()) {
            VaLog.i(TAG, "copyLog: Can not create dir by targetPath");
            return;
        }
        long start;
        for (String tag : tags) {
            start = 0L;
            while (true) {
                // getNextEntry returns the first entry for the tag that is newer than start.
                // Starting at 0 and feeding back each entry's time therefore walks the tag's
                // entries oldest first.
                DropBoxManager.Entry entry = dropBoxManager.getNextEntry(tag, start);
                if (entry == null) {
                    break;
                }
                start = copyEntry(entry, targetDir);
                // copyEntry returns -1 only for null arguments. An entry it fails to write still
                // returns its time, so the scan moves on to the next entry.
                if (start == -1) {
                    break;
                }
            }
        }
    }

    private long copyEntry(DropBoxManager.Entry entry,
                           File targetDir) {
        if (entry == null || targetDir == null) {
            VaLog.i(TAG, "copyEntry: Params not valid");
            return ERROR_RETURN;
        }
        long time = entry.getTimeMillis();
        try {
            // The file name is the tag followed by the entry time in milliseconds; for example,
            // tag data_app_anr with time 1234 gives data_app_anr1234.
            String targetFileName = entry.getTag() + time;
            File targetFile = new File(targetDir, targetFileName);
            // An existing regular file is reused and overwritten. If the path is not a regular
            // file and one can't be created, the entry is skipped.
            if (!(targetFile.exists() && targetFile.isFile()) && !targetFile.createNewFile()) {
                return time;
            }
            write(entry, targetFile);
        } catch (IOException | SecurityException e) {
            VaLog.i(TAG, "write: Exception");
        } finally {
            // Closing the entry in finally releases it whether or not the copy succeeded.
            entry.close();
        }
        return time;
    }

    private void write(DropBoxManager.Entry entry, File targetFile) {
        if (entry == null || targetFile == null) {
            VaLog.i(TAG, "write: Params not valid");
            return;
        }
        try (InputStream inputStream = entry.getInputStream();
             FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
            if (inputStream == null) {
                VaLog.v(TAG, "write: Drop empty log");
                targetFile.delete();
                return;
            }
            boolean isEmpty = true;
            byte[] buf = new byte[BUFFER_SIZE];
            int readSize;
            while ((readSize = inputStream.read(buf)) != ERROR_RETURN) {
                if (readSize > 0) {
                    isEmpty = false;
                }
                fileOutputStream.write(buf, 0, readSize);
            }

            // An entry that produced no bytes leaves no file behind.
            if (isEmpty) {
                VaLog.v(TAG, "write: Drop empty log");
                targetFile.delete();
            }

            fileOutputStream.flush();
            HwSfpPolicyUtil.setSecurityLevelS2(targetFile.getPath());
        } catch (IOException | SecurityException e) {
            VaLog.i(TAG, "write: Exception");
        }
    }
}
