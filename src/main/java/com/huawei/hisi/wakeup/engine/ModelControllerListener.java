package com.huawei.hisi.wakeup.engine;

/**
 * controller Listener.
 */

public interface ModelControllerListener {
    /**
     * notify re-enroll is done.
     *
     * @param errCode error code
     */
    void onReEnrollComplete(int errCode, boolean isCloud);
}
