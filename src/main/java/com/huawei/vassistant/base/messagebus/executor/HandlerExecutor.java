package com.huawei.vassistant.base.messagebus.executor;

/**
 * Runs commands on handler threads; orderedKey lets an implementation send related commands to one
 * thread.
 */
public interface HandlerExecutor {
    boolean execute(Runnable command, String orderedKey);

    boolean executeDelayed(Runnable command, long delayTime, String orderedKey);

    boolean executePriority(Runnable command, String orderedKey);

    boolean hasCallbacks(Runnable command, String orderedKey);

    void removeCallbacks(Runnable command, String orderedKey);

    void shutdown(boolean safely);
}
