/*
 * Secondary wakeup callbacks: event reports plus a result carrying trigger and word.
 */
package com.huawei.vassistant.wakeup.engine;

public interface SecondaryWakeupListener extends BaseSecondaryWakeupListener {
    void onReportEvent(String event);

    void onWakeup(boolean result, String trigger, String word);
}
