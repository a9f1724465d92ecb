/*
 * Callbacks to stop the hosting service or cancel a pending stop.
 */
package com.huawei.ziri.service;

public interface OnServiceStopListener {
    void onStopService();

    void onCancelStop();
}
