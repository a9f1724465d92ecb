package com.huawei.hag.abilitykit.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ordering for priority queues. A larger priority value comes first, and equal priorities run in
 * creation order.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    /**
     * The lowest priority
     */
    public static final int LOW = 0;

    /**
     * The highest priority
     */
    public static final int HIGH = 2;

    /**
     * -1 indicates that the current instance is ordered first
     */
    public static final int COMPARE_LOW = -1;

    /**
     * 1 indicates that the current instance is ordered later
     */
    public static final int COMPARE_HIGH = 1;

    /**
     * The sequence number ensures first-in first-out
     */
    private static final AtomicLong SEQ_ATOMIC = new AtomicLong();

    private final long seqNum;

    private int priority;

    public PriorityRunnable() {
        this(LOW);
    }

    public PriorityRunnable(int priority) {
        // The sequence number is taken at construction, so FIFO order follows creation, not
        // submission.
        seqNum = SEQ_ATOMIC.getAndIncrement();
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public long getSeqNum() {
        return seqNum;
    }

    @SuppressWarnings("checkstyle:EmptyBlock")
    @Override
    public void run() {
    }

    @Override
    public int compareTo(PriorityRunnable another) {
        if (priority == another.priority) {
            // compareTo never returns 0, not even when an instance is compared with itself.
            return seqNum < another.seqNum ? COMPARE_LOW : COMPARE_HIGH;
        }
        // For example, HIGH (2) sorts before LOW (0). Values outside LOW..HIGH are not rejected
        // and sort by the same rule.
        return priority > another.priority ? COMPARE_LOW : COMPARE_HIGH;
    }
}
