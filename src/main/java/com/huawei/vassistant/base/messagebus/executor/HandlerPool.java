/*
 * Spreads runnables over a set of looper threads, one VaHandler each. Unnamed work goes to the
 * least-loaded handler, while a named task is pinned in handlerMap so that later delayed, priority
 * and remove calls for that name reach the same thread. Pins are pruned each time a new name is
 * assigned. shutdown quits every looper and clears the pins, after which posts to those handlers
 * return false.
 */
package com.huawei.vassistant.base.messagebus.executor;

import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HandlerPool
 *
 */
public class HandlerPool implements HandlerExecutor {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * Maps each task name to its pinned handler; getHandler locks on this map so two callers
     * asking for the same new name share one handler.
     */
    public final Map<String, VaHandler> handlerMap = new ConcurrentHashMap();
    public int threadCount;
    /**
     * selectIdlestHandler reads index 0 unconditionally, so this list must hold at least one
     * handler before any task is routed.
     */
    public volatile List<VaHandler> handlers;

    /**
     * HandlerPool
     *
     */
    public HandlerPool() {
        this(processorCount);
    }

    /**
     * HandlerPool
     *
     * @param count
     */
    public HandlerPool(int count) {
        threadCount = count;
        handlers = Collections.synchronizedList(new ArrayList(threadCount));
        initHandlers(threadCount);
    }

    /**
     * 根据taskName找到恰当的handler
     *
     * @param taskName
     * @return handler
     */
    @NonNull
    public final VaHandler getHandler(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return selectIdlestHandler();
        }

        synchronized (handlerMap) {
            if (!handlerMap.containsKey(taskName)) {
                return assignHandler(taskName);
            }
            return handlerMap.get(taskName);
        }
    }

    public final void initHandlers(int count) {
        for (int i = 0; i < count; i++) {
            HandlerThread thread = new HandlerThread("HandlerPool" + "-" + i);
            thread.start();
            if (thread.getLooper() != null) {
                handlers.add(new VaHandler(thread.getLooper()));
            }
        }
        // Reset to the number of handlers actually kept, e.g. 8 threads requested but only 7
        // loopers available gives 7.
        threadCount = handlers.size();
        VaLog.d("HandlerPool", "initHandlers size: {}", threadCount);
    }

    @NonNull
    public final VaHandler selectIdlestHandler() {
        // Starts from handler 0 and returns the first later handler that reports idle; otherwise
        // the lowest getLoad wins, and ties keep the earlier index. E.g. loads [3,2,2] pick index
        // 1. Handler 0 is chosen only when no later handler is idle and none has a lower load.
        VaHandler idlestHandler = handlers.get(0);
        int minCount = idlestHandler.getLoad();
        int idlestIndex = 0;
        for (int i = 1; i < handlers.size(); i++) {
            VaHandler va = handlers.get(i);
            if (va.isIdle()) {
                return va;
            } else {
                if (minCount > va.getLoad()) {
                    idlestIndex = i;
                    minCount = va.getLoad();
                }
            }
        }
        return handlers.get(idlestIndex);
    }

    @Override
    public boolean execute(@NonNull Runnable task, String taskName) {
        // taskName here only labels the thread and plays no part in choosing a handler; the empty
        // name sends the task to selectIdlestHandler without creating a pin.
        return getHandler("").post(task, taskName);
    }

    @Override
    public boolean executeDelayed(Runnable task, long delayMillis, String taskName) {
        return getHandler(taskName).postDelayed(task, taskName, delayMillis);
    }

    @Override
    public boolean executePriority(Runnable task, String taskName) {
        return getHandler(taskName).postPriority(task, taskName);
    }

    /**
     * 分配一个handler,并缓存起来
     * @param taskName
     * @return va_handle
     */
    public final VaHandler assignHandler(String taskName) {
        // Before pinning a new name, drops every pin whose handler has no pending priority tasks;
        // ConcurrentHashMap iteration tolerates removal inside the loop.
        for (Map.Entry<String, VaHandler> entry : handlerMap.entrySet()) {
            if (!entry.getValue().hasPriorityTasks()) {
                handlerMap.remove(entry.getKey());
            }
        }
        VaHandler handler = selectIdlestHandler();
        handlerMap.put(taskName, handler);
        return handler;
    }

    @Override
    public boolean hasCallbacks(Runnable task, String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return false;
        }
        // Uses get rather than getHandler, so asking about an unpinned name returns false without
        // creating a pin.
        VaHandler targetHandler = handlerMap.get(taskName);
        return targetHandler != null && targetHandler.hasTask(task);
    }

    @Override
    public void removeCallbacks(Runnable task, String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        // Goes through getHandler, so an unpinned name is pinned to a handler before removal is
        // attempted.
        getHandler(taskName).removeTask(task);
    }

    @Override
    public void shutdown(boolean isSafely) {
        VaLog.i("HandlerPool", "shutdown isSafely: {} orderlyMappers: {}", isSafely, handlerMap);
        handlers.forEach((handler -> {
            shutdownHandler(isSafely, handler);
        }));

        synchronized (handlerMap) {
            handlerMap.clear();
        }
    }

    public static void shutdownHandler(boolean isSafely, VaHandler handler) {
        handler.quitLooper(isSafely);
    }
}
