/*
 * Appends timestamped text lines to one log file, with one line per call. A file is bound once
 * through setLogFile. After that, writeLog opens, writes, flushes and closes that file for each
 * line. It holds the object's lock while it does this, so concurrent callers don't interleave. A
 * line is written only while a file is bound and the debug manager's third status equals 5;
 * otherwise the call logs a warning and the line is dropped.
 */
package com.huawei.tools;

import com.huawei.hwcommon.manager.DebugManager;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseStatistic {
    /**
     * Null until setLogFile binds a file; writeLog checks it on every call.
     */
    public File file = null;

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads.
     */
    public String formatTime() {
        Date date = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public synchronized void writeLog(String eventInfo) {
        // The status is read again on every call, so lines are dropped whenever it is not 5.
        if (file == null || DebugManager.getInstance().getStatusThird() != 5) {
            VoiceLogUtil.logWarning("BaseStatistic", "flush return");
            return;
        }
        // Estimates the size after this write as the file's byte length (0 if it doesn't exist
        // yet) plus the line's char count; the separator isn't counted. E.g. 5,242,800 bytes plus
        // 100 chars gives 5,242,900, which is not below 5,242,880, so the file is truncated and
        // then holds only this line.
        long fileLen = file.length() + (long) eventInfo.length();
        Writer fw = null;
        try {
            // start a new file once the log would reach 5 MB
            fw = new FileWriter(file, fileLen < 5242880L);
            fw.write(eventInfo);
            fw.write(System.lineSeparator());
            fw.flush();
        } catch (IOException eFlush) {
            VoiceLogUtil.logError("BaseStatistic", "flush statistic catch Exception: " + eFlush.getMessage());
        } finally {
            // Closing in finally releases the handle even when write or flush has thrown.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException eFlushClose) {
                    VoiceLogUtil.logError("BaseStatistic", "flush statistic finally Exception: " + eFlushClose.getMessage());
                }
            }
        }
    }

    /**
     * Null is ignored, and once a file is bound later calls keep the first one.
     */
    public void setLogFile(File file) {
        if (file == null) {
            VoiceLogUtil.logWarning("BaseStatistic", "event file null, return");
            return;
        }
        if (this.file != null) {
            VoiceLogUtil.logWarning("BaseStatistic", "file exist, return");
            return;
        }
        this.file = file;
    }

    /**
     * Joins with a bare bar, e.g. "<time>|payload".
     */
    public void logWithTimestamp(String eventInfo) {
        writeLog(formatTime() + "|" + eventInfo);
    }
}
