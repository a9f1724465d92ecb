/*
 * Base class for a per-type pair of success and failure counters that feed the shared clone
 * report. Constructing any subclass object registers it with CloneProviderReport, so its counts
 * are included in the totals sent there. Subclasses only supply the type name, which is used in
 * log tags.
 */
package com.huawei.vassistant.phonebase.clone;

import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * CloneReportEntity
 *
 */
public abstract class CloneReportEntity {
    private static final String TAG = "CloneReport_";

    /**
     * AtomicInteger keeps concurrent increments from losing counts without a lock.
     */
    private AtomicInteger cloneValueSuccess = new AtomicInteger();
    private AtomicInteger cloneValueFail = new AtomicInteger();

    /**
     * Registration happens in the constructor, before the subclass constructor body runs, so the
     * object is already in the shared list while it is still being built.
     */
    public CloneReportEntity() {
        CloneProviderReport.getInstance().addEntity(this);
    }

    /**
     * The log tag is the fixed prefix plus the subclass type. For example, type "Contacts" gives
     * "CloneReport_Contacts".
     */
    private String getInnerEntityType() {
        return TAG + getReportEntityType();
    }

    public abstract String getReportEntityType();

    public void failIncrement() {
        cloneValueFail.incrementAndGet();
    }

    public int getFailCount() {
        // The count is read once into a local, so the logged value and the returned value are the
        // same even if another thread increments in between.
        int fail = cloneValueFail.get();
        VaLog.d(getInnerEntityType(), "fail:{}", fail);
        return fail;
    }

    public int getSuccessCount() {
        int success = cloneValueSuccess.get();
        VaLog.d(getInnerEntityType(), "success:{}", success);
        return success;
    }

    public void resetCloneCount() {
        cloneValueSuccess.set(0);
        cloneValueFail.set(0);
    }

    public void successIncrement() {
        cloneValueSuccess.incrementAndGet();
    }
}
