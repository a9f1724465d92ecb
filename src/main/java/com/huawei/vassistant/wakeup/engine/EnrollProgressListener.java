/*
 * Enrollment progress callbacks adding event reports and a commit-completed notification.
 */
package com.huawei.vassistant.wakeup.engine;

public interface EnrollProgressListener extends BaseEnrollProgressListener {
    void onReportEvent(String envent);

    void onCommitCompleted();
}
