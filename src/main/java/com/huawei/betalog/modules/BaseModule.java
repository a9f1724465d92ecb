/*
 * Gives each logging module its own background thread. init registers the module's commands with
 * the controller and starts a looper thread. handleCommand queues work onto that thread. destroy
 * flags the module, runs subclass cleanup, then stops the thread.
 */
package com.huawei.betalog.modules;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.betalog.LogFileConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

public abstract class BaseModule {
    private static final String TAG = "Beta_BaseModule";

    LogFileConfig logFileConfig;
    Context  context ;
    volatile boolean isDestroyed;
    private Handler handler;
    private HandlerThread handlerThread;

    public abstract void doDestroy();

    abstract public List<String> getSupportedCommands();

    abstract public String getThreadName();

    abstract public void doHandleCommand(String command);

    /**
     * The flag is set before doDestroy so work already running sees it. handlerThread is only
     * assigned in init, so init must have completed first.
     */
    public final void destroy() {
        isDestroyed = true;
        doDestroy();
        handlerThread.quitSafely();
    }

    /**
     * Null commands are dropped. Others run later on the module thread, which requires a
     * successful init because handler is set only there.
     */
    public final void handleCommand(String command) {
        Optional.ofNullable(command)
                .ifPresent(cmd -> handler.post(() -> doHandleCommand(cmd)));
    }

    public final void init(Context context, ModuleControllerInterface controller, LogFileConfig logFileConfig) {
        if (context == null || controller == null || logFileConfig == null){
            VaLog.error(TAG, "getStringExtra is error");
            return;
        }
        this.logFileConfig = logFileConfig;
        controller.registerCommand(getSupportedCommands(), this);
        this.context = context;
        handlerThread = new HandlerThread(getThreadName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
}
