// Stand-in for the maker's HiAI vision SDK VisionParam: how a synchronous detection waits for the engine
// (the lock and condition it waits on, and the longest wait).
package com.huawei.hiai.vision.visionkit.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class VisionParam {
    private final Lock lock;
    private final Condition condition;
    private final int timeout;
    private final TimeUnit timeUnit;

    public VisionParam(Lock lock, Condition condition, int timeout, TimeUnit timeUnit) {
        this.lock = lock;
        this.condition = condition;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }
}
