/*
 * Runs tasks on a fixed set of looper threads, each driven by one VaHandler. Unkeyed and delayed
 * tasks go to the first idle handler, or to a random one when none is idle. Priority tasks with a
 * key stay bound through keyedHandlers, so tasks sharing a key run in order on one thread.
 * Bindings whose handler has no pending priority work are dropped lazily, when a new key needs a
 * handler.
 */
package com.huawei.vassistant.phonebase.messagebus.executor;

import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerPool implements HandlerExecutor {
    /**
     * One thread per processor plus one, e.g. 9 threads on an 8-core device.
     */
    public static final int defaultPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Maps an ordered key to the handler its priority tasks are bound to; an entry stays while
     * that handler has pending priority tasks.
     */
    public final Map<String, VaHandler> keyedHandlers = new ConcurrentHashMap<>();
    public volatile List<VaHandler> handlers;
    public int handlerCount;

    public HandlerPool() {
        this(defaultPoolSize);
    }

    public HandlerPool(int poolSize) {
        handlerCount = poolSize;
        handlers = Collections.synchronizedList(new ArrayList<>(poolSize));
        initHandlers(poolSize);
    }

    public final void initHandlers(int poolSize) {
        HandlerThread thread;
        VaHandler vaHandler;
        for (int i = 0; i < poolSize; i++) {
            thread = new HandlerThread("HandlerPool-" + i);
            thread.start();
            if (thread.getLooper() != null) {
                vaHandler = new VaHandler(thread.getLooper());
                handlers.add(vaHandler);
            }
        }
        // Recounted from the list because a thread whose looper is null adds no handler, so the
        // count used for random picks matches the list size.
        handlerCount = handlers.size();
        VaLog.i("HandlerPool", "initHandlers size: " + this.handlerCount);
    }

    @Override
    public boolean execute(@NonNull Runnable command, String orderedKey) {
        // The key does not choose the handler here; it only becomes the worker thread's name while
        // the task runs.
        return getKeyedHandler("").post(command, orderedKey);
    }

    @Override
    public boolean executeDelayed(Runnable command, long delayTime, String orderedKey) {
        return getKeyedHandler("").postDelayed(command, orderedKey, delayTime);
    }

    @Override
    public boolean executePriority(Runnable command, String orderedKey) {
        return getKeyedHandler(orderedKey).postPriority(command, orderedKey);
    }

    @Override
    public boolean hasCallbacks(Runnable command, String orderedKey) {
        if (TextUtils.isEmpty(orderedKey)) {
            return false;
        }
        // Handler.hasCallbacks exists only from API level 29, so older devices always get false.
        if (Build.VERSION.SDK_INT >= 29) {
            return getKeyedHandler(orderedKey).hasCallbacks(command);
        }
        return false;
    }

    @Override
    public void removeCallbacks(Runnable command, String orderedKey) {
        if (TextUtils.isEmpty(orderedKey)) {
            return;
        }
        getKeyedHandler(orderedKey).removeCallbacks(command);
    }

    @Override
    public void shutdown(boolean isSafely) {
        VaLog.d("HandlerPool", "shutdown isSafely: {} orderlyMappers: {}", Boolean.valueOf(isSafely),
                this.keyedHandlers);
        this.handlers.forEach(aHandler -> aHandler.quitLooper(isSafely));
        this.keyedHandlers.clear();
    }

    // Drops key bindings whose handler has no pending priority work, then picks a handler.
    public final VaHandler pruneIdleAndGet() {
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent.
        for (Map.Entry<String, VaHandler> entry : this.keyedHandlers.entrySet()) {
            if (!entry.getValue().isBusy()) {
                this.keyedHandlers.remove(entry.getKey());
            }
        }
        return getHandler();
    }

    @NonNull
    public final VaHandler getKeyedHandler(String orderedKey) {
        if (TextUtils.isEmpty(orderedKey)) {
            return getHandler();
        }
        VaHandler bound = this.keyedHandlers.get(orderedKey);
        if (bound != null) {
            return bound;
        }
        VaHandler picked = pruneIdleAndGet();
        // computeIfAbsent keeps a binding made by another thread after the check above, so
        // concurrent callers with the same key get the same handler.
        return this.keyedHandlers.computeIfAbsent(orderedKey, keyString -> picked);
    }

    @NonNull
    public final VaHandler getHandler() {
        for (VaHandler vaHandler : this.handlers) {
            if (vaHandler.isIdle()) {
                return vaHandler;
            }
        }
        // Math.random() is in [0, 1), so with handlerCount 5 the index is 0 to 4.
        int rand = (int) (Math.random() * this.handlerCount);
        return this.handlers.get(rand);
    }
}
