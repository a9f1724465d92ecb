/*
 * Appends one timestamped line to a rotating set of trace_*.log files in the given directory. The
 * constructor fixes the line, and run picks a file and appends it. File choice uses a static
 * newest-first cache of trace files shared by all tasks and guarded by lock. Writing continues in
 * the newest file while it is under 1 MiB; otherwise a new timestamped file is created and put
 * first, and files beyond five are deleted from the oldest end. IO and security failures go to
 * onFailure, which does nothing, so a line can be lost silently.
 */
package com.huawei.vassistant.base.log;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * task
 *
 */
public class TraceWriterTask implements Runnable {
    /**
     * The cache is ordered newest first, so index 0 is the file currently being written.
     */
    public static final List<File> logFiles = new CopyOnWriteArrayList<>();
    public static final Object lock = new Object();
    /**
     * SimpleDateFormat is not thread-safe, so formatting is synchronized on this shared instance.
     * The trailing space separates the timestamp from the tag.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.getDefault());
    public final File logDir;
    @NonNull
    public final String message;

    public TraceWriterTask(File logDir, String processName, String message) {
        this.logDir = logDir;
        StringBuilder formatted = new StringBuilder();
        synchronized (dateFormat) {
            formatted.append(dateFormat.format(new Date()));
        }
        formatted.append(processName);
        formatted.append(": ");
        // A message longer than 120 characters keeps only its first 120. A null message is written
        // as the text "null".
        if (message!= null && message.length() > 120) {
            formatted.append(message.substring(0, 120));
        } else {
            formatted.append(message);
        }
        this.message = formatted.toString();
    }

    public final Optional<File> chooseLogFile() {
        if (logDir == null) {
            return Optional.empty();
        }
        synchronized (lock) {
            List<File> logFiles = getLogFiles();
            // The cached head is the newest file; it is null when no trace file is known yet.
            File anyFile = logFiles.size()>0?logFiles.get(0):null;
            return selectLogFile(anyFile);
        }
    }

    public final List<File> getLogFiles() {
        synchronized (lock) {
            // The directory is read only while the cache is empty. Otherwise the cached list is
            // returned as is, and selectLogFile checks that its files still exist.
            if (logFiles.isEmpty() && logDir != null && logDir.exists() && logDir.isDirectory()) {
                return listLogFiles();
            }
            return logFiles;
        }
    }

    public final boolean isSmallEnough(File logFile){
        // 1048576 bytes is 1 MiB. A file that is missing or null counts as not small enough, which
        // triggers rotation.
        return logFile != null && logFile.exists() && logFile.length() < 1048576L;
    }

    public final boolean isTraceLogFile(File file) {
        return file != null && file.exists() && file.isFile()
            && file.getName().startsWith("trace_") && file.getName().endsWith(".log");
    }

    /**
     * Sorts newest first: for times 200 and 100, Long.compare(100, 200) is negative, so the newer
     * file comes first. A tie, or a zero time from a failed lookup, falls back to length with the
     * shorter file first. A further tie orders names in descending order.
     */
    public final int compareByRecency(File file1, File file2) {
        long ts1 = file1.lastModified();
        long ts2 = file2.lastModified();
        int compare = Long.compare(ts2, ts1);
        if (compare == 0 || ts1 == 0 || ts2 == 0) {
            //file.lastModified() may throws Security Exceptions
            compare = Long.compare(file1.length(), file2.length());
        }
        if(compare==0){
            String name1 = file1.getName();
            String name2 = file2.getName();
            compare = name2.compareTo(name1);
        }
        return compare;
    }

    public final List<File> listLogFiles() {
        try {
            // listFiles returns null when the path is not a readable directory. The unchanged
            // static cache, possibly empty, is returned then.
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                List<File> logFiles = Arrays.asList(files).stream().filter(this::isTraceLogFile)
                    .sorted(this::compareByRecency).collect(Collectors.toList());
                // Clearing and refilling in place keeps the one shared list instance that other
                // callers may hold.
                TraceWriterTask.logFiles.clear();
                TraceWriterTask.logFiles.addAll(logFiles);
                return TraceWriterTask.logFiles;
            }
        } catch (SecurityException e) {
            onFailure();
        }
        return logFiles;
    }

    public final Optional<File> selectLogFile(File logFile) {
        try {
            if (isSmallEnough(logFile)) {
                return Optional.of(logFile);
            } else {
                // The current newest file is full or gone, so the directory is rescanned before a
                // new file is created.
                List<File> logFiles = listLogFiles();
                File lastFile = logFiles.size() > 0 ? logFiles.get(0) : null;
                if (isSmallEnough(lastFile)) {
                    return Optional.of(lastFile);
                }
                String logName = "trace_" + new SimpleDateFormat("yyyyMMdd_HHmmss.SSS",
                    Locale.getDefault()).format(new Date()) + ".log";
                File newFile = FileUtil.createFileIn(logDir, logName).orElse(null);
                VaLog.info("TraceWriterTask", "createFile:logName={},lastFile={}", logName, lastFile);
                // If creation fails, the full or null lastFile is returned. The line is then
                // appended to an oversized file or dropped.
                if (newFile == null) {
                    return Optional.ofNullable(lastFile);
                }
                //新文件放在缓存列表的首位，超出数量的旧文件从列表末尾删除。
                logFiles.add(0, newFile);
                int fileCount = logFiles.size();
                // Example: with 7 files after adding, cleanCount is 2, so indexes 6 and 5, the two
                // oldest, are deleted. With 5 or fewer files nothing is deleted.
                int cleanCount = fileCount - 5;
                List<File> deleteFiles = new ArrayList<>();
                for (int i = 1; i <= cleanCount; i++) {
                    File toDelete = logFiles.get(fileCount - i);
                    if (toDelete.delete()) {
                        deleteFiles.add(toDelete);
                    }
                }
                // Only files that were actually deleted leave the shared cache, so one that failed
                // to delete stays listed.
                logFiles.removeAll(deleteFiles);
                return Optional.of(newFile);
            }
        } catch (SecurityException e) {
            onFailure();
            return Optional.empty();
        }
    }

    public final void appendMessage(File logFile) {
        try {
            if (logFile == null) {
                return;
            }
            // The file is opened in append mode and closed after each line. newLine uses the
            // platform line separator.
            try (FileWriter writerStream = new FileWriter(logFile, true);
                BufferedWriter writer = new BufferedWriter(writerStream)) {
                writer.write(message);
                writer.newLine();
                writer.flush();
            }
        } catch (IOException | SecurityException e) {
            onFailure();
        }
    }

    /**
     * An empty hook, so every failure path ends without a report.
     */
    public final void onFailure(){

    }

    @Override
    public void run() {
        Optional<File> logFile = chooseLogFile();
        if (logFile.isPresent()) {
            appendMessage(logFile.get());
        } else {
            onFailure();
        }
    }
}
