/*
 * Collects named durations in ms and logs them. A duration is kept locally in two cases: when the
 * current pid matches the registered main pid, or when no pid has been registered yet. Then it
 * goes into a shared map and is written as a runtime log line. In any other process it is
 * forwarded to the registered receiver. One lazily built instance serves the process.
 * setMainProcess must run before forwarding can happen, and initLogDirectory binds the file and
 * empties the map.
 */
package com.huawei.tools;

import android.os.RemoteException;

import com.huawei.hwviewfetch.AttributesResultReceiver;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimeStatistic extends BaseStatistic {

    /**
     * Maps each key to its latest duration, so a repeated key overwrites the earlier one.
     */
    public Map<String, Long> runtimes = new ConcurrentHashMap<>();
    /**
     * Zero until setMainProcess runs, and recordRuntime treats zero as meaning this process is the
     * main one.
     */
    public int mainPid;
    public AttributesResultReceiver receiver;

    /**
     * The holder class is initialised on first access, so the instance is built once and lazily
     * under the JVM's class-init lock.
     */
    public static class SingletonHolder {
        public static final RuntimeStatistic INSTANCE = new RuntimeStatistic();

        public static RuntimeStatistic getInstance() {
            return INSTANCE;
        }
    }

    public static RuntimeStatistic getInstance() {
        return RuntimeStatistic.SingletonHolder.getInstance();
    }
    public void clearRuntimes() {
        this.runtimes.clear();
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes appear here too.
     */
    public Map<String, Long> getRuntimes() {
        return this.runtimes;
    }
    /**
     * The map is emptied even when a file is already bound and setLogFile keeps that old file.
     */
    public void initLogDirectory(File dir) {
        this.runtimes.clear();
        super.setLogFile(new File(dir, "voicecs_runtime.log"));
    }

    /**
     * For 120 ms this writes "<time> | key| end | 120 | ms", with no space between the key and the
     * bar before "end".
     */
    public final void logRuntime(String key, long runtime) {
        super.writeLog(super.formatTime() + " | "
                + key
                + "| end"
                + " | " + runtime
                + " | ms");
    }

    private RuntimeStatistic() {
    }

    public void setMainProcess(int pid, AttributesResultReceiver receiver) {
        this.mainPid = pid;
        this.receiver = receiver;
    }

    /**
     * In a process that isn't the main one and has no receiver, the value is dropped silently. A
     * failed remote call is only logged.
     */
    public void recordRuntime(String key, long runtime) {
        VoiceLogUtil.debugLongMessage("RuntimeStatistic", "current pid :" + android.os.Process.myPid() + ", mainPID = " + mainPid);
        //是否子进程，如果是子进程，则将时间同步给main进程
        if (android.os.Process.myPid() == this.mainPid || this.mainPid == 0) {
            if (this.runtimes != null) {
                this.runtimes.put(key, runtime);
            }
            logRuntime(key, runtime);
            VoiceLogUtil.logInfo("RuntimeStatistic", "VoiceControl : " + key + " runtime : " + runtime);
        } else {
            if (this.receiver != null) {
                try {
                    this.receiver.onRuntimeDone(key, runtime);
                } catch (RemoteException e) {
                    VoiceLogUtil.logError("RuntimeStatistic", "setRunTime catch err : " + e.getMessage());
                }
            }
        }
    }
}
