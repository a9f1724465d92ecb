// Stand-in for the maker's HMS SDK class com.huawei.agconnect.apms.Agent:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.agconnect.apms;

public class Agent {
    public static android.content.Context getContext() {
        return null;
    }
}
