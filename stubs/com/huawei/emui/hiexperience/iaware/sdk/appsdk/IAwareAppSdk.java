/* Stand-in for the phone maker's framework extension IAwareAppSdk (com.huawei.emui.hiexperience.iaware.sdk.appsdk, the scheduler hints); no registry serves it. The scheduler is the device's own: hints are dropped and registering fails. */
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class IAwareAppSdk {
    public boolean registerApp(String packageName) {
        return false;
    }

    public void notifyAppScene(int scene, int status) {
    }

    public void addVipThreads(long[] tids) {
    }

    public void cancelVipThreads(long[] tids) {
    }
}
