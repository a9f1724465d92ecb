// Stand-in for the maker's HMS SDK class com.huawei.agconnect.apms.APMS:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.agconnect.apms;

public class APMS {
    public static com.huawei.agconnect.apms.APMS getInstance() {
        return new APMS();
    }

    public static void enableCollectionByUser(boolean p0) {
    }
}
