/* Stand-in for the phone maker's framework extension Sink (com.huawei.android.powerkit); no registry serves it. */
package com.huawei.android.powerkit;

public interface Sink {
    void onPowerBaseLineUsing(String packageName, String action, long startTime, int durationInMin, String eventType);

    void onPowerOverUsing(String action, int uid, long average, long bad, String type);

    void onStateChanged(int stateType, int eventType, int pid, String pkg, int uid);
}
