package com.huawei.hiscenario;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Main-thread handler that passes messages on only while its host is alive, and keeps a failing
 * message from crashing the app.
 */
public abstract class BaseSafeHandler extends Handler {
    protected volatile boolean mIsHostAlive;

    protected BaseSafeHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        if (!mIsHostAlive) {
            FastLogger.warn("host is gone, message {} dropped", msg.what);
            return;
        }
        try {
            handleMessageSafely(msg);
        } catch (RuntimeException e) {
            FastLogger.error("handle message {} failed: {}", msg.what, e.getMessage());
        }
    }

    public abstract void handleMessageSafely(@NonNull Message msg);
}
