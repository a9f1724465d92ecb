/*
 * Accumulates added values and a count of them in atomic counters, and reports their mean rounded
 * half up.
 */
package com.huawei.vassistant.transcriptionbase.widget.waveform;

import java.util.concurrent.atomic.AtomicLong;

/**
 * RateCalculator
 *
 */
public class RateCalculator {
    public AtomicLong total = new AtomicLong(0);

    public AtomicLong count = new AtomicLong(0);

    /**
     * getAverage
     *
     * @return Long
     */
    public Long getAverage() {
        if (count.get() == 0) {
            return 0L;
        }
        // For example, total 10 and count 4 give 2.5 + 0.5, truncated to 3.
        return (long) (((float) total.get()) / count.get() + 0.5f);
    }

    /**
     * add
     *
     * @param delta delta
     */
    public void add(Long delta) {
        total.addAndGet(delta);
        count.incrementAndGet();
    }
}
