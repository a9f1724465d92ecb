/*
 * Callback telling the manager whether a model update succeeded.
 */
package com.huawei.wakeup.model;

interface ModelListener {

    void onModelError(int version);

    void onModelReady(String modelDir, int version);

}
