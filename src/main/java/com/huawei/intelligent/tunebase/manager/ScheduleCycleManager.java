package com.huawei.intelligent.tunebase.manager;

import com.huawei.intelligent.tunebase.model.ScheduleCycleCount;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Periodic queuing rules
 *
 */
public class ScheduleCycleManager {
    public AtomicInteger cycleValue;

    /**
     * Schedule cycle manager
     */
    public ScheduleCycleManager() {
        // Starts at the thirty-second step.
        cycleValue = new AtomicInteger(ScheduleCycleCount.THIRTY_SECONDS.getValue());
    }

    /**
     * reset cycle
     * if report is successful, set cycle value to thirty seconds
     */
    public void resetCycle() {
        cycleValue.set(ScheduleCycleCount.THIRTY_SECONDS.getValue());
    }

    /**
     * get cycle value
     *
     * @return cycleValue
     */
    public int getCycleValue() {
        return cycleValue.get();
    }

    /**
     * increase cycle, if report is failed
     * 30s ---> 1m, 1m ---> 5m, 5m ---> 1h
     */
    public void increaseCycle() {
        // The steps are checked from longest to shortest, so one call advances only one step. In
        // the reverse order, 30s would reach 1h in a single call. At one hour nothing matches and
        // the value stays.
        cycleValue.compareAndSet(ScheduleCycleCount.FIVE_MINUTES.getValue(),
                ScheduleCycleCount.ONE_HOUR.getValue());
        cycleValue.compareAndSet(ScheduleCycleCount.ONE_MINUTE.getValue(),
                ScheduleCycleCount.FIVE_MINUTES.getValue());
        cycleValue.compareAndSet(ScheduleCycleCount.THIRTY_SECONDS.getValue(),
                ScheduleCycleCount.ONE_MINUTE.getValue());
    }
}
