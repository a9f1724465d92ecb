/*
 * A LogMode that writes messages to files on a background thread instead of to logcat. Each level
 * calls writeTrace with a level letter prefixed to the tag (debug gets none). writeTrace finds the
 * trace directory under the app files dir and queues a TraceWriterTask for it. Because the
 * executor has one thread, writes run one at a time in the order they were queued. The path and
 * the directory File are cached in static fields shared by all instances.
 */
package com.huawei.vassistant.base.log;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 将追踪日志异步写入文件
 *
 */
public class TraceLogImpl implements LogMode {
    /**
     * filesDir/Feedbacklog/trace
     */
    public static final String traceDirSuffix = File.separator + "Feedbacklog" + File.separator + "trace";
    /**
     * One named worker thread serialises all file writes from every caller.
     */
    public static final Executor writeExecutor = Executors.newSingleThreadExecutor(
        runnable -> new Thread(runnable, "TraceLog-Thread"));
    public static File logFile;
    public static String cachePath = "";

    public final String getCachePath() {
        // On failure cachePath stays empty, so the lookup is retried on the next call. While it is
        // empty nothing is written.
        if (TextUtils.isEmpty(cachePath)) {
            try {
                cachePath = AppConfig.getAppContext().getFilesDir().getCanonicalPath();
            } catch (IOException | SecurityException e) {
                cachePath = "";
            }
        }
        return cachePath;
    }

    public final Optional<File> getLogFile() {
        // logFile actually holds the trace directory. If createDirectory yields nothing, the field
        // stays null and creation is retried on the next message.
        if (logFile == null && !TextUtils.isEmpty(getCachePath())) {
            String logDirPath = getCachePath() + traceDirSuffix;
            logFile = FileUtil.createDirectory(logDirPath).orElse(null);
        }
        return Optional.ofNullable(logFile);
    }

    public final void writeTrace(String message, String content) {
        // When no directory is available the message is dropped without any error.
        getLogFile().ifPresent(f -> writeAsync(message, content, f));
    }

    /**
     * The parameter named processName receives the level-prefixed tag, and message receives the
     * log text.
     */
    public static void writeAsync(String processName, String message, File dir) {
        TraceWriterTask task = new TraceWriterTask(dir, processName, message);
        writeExecutor.execute(task);
    }

    @Override
    public void debug(String tag, String msg) {
        writeTrace(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        writeTrace("I " + tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        writeTrace("W " + tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        writeTrace("E " + tag, msg);
    }
}
