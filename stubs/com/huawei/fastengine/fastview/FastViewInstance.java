// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.FastViewInstance:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview;

public class FastViewInstance {
    public static void sendMessageToCard(String p0) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public static com.huawei.fastengine.fastview.FastViewInstance.Builder builder() {
        return null;
    }

    public static class Builder {
    }
}
