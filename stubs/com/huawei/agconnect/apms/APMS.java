// Stand-in for the maker's AppGallery Connect performance monitoring (APMS) entry APMS. The APMS
// service is not present, so enabling collection collects nothing.
package com.huawei.agconnect.apms;

public class APMS {
    public static com.huawei.agconnect.apms.APMS getInstance() {
        return new APMS();
    }

    public static void enableCollectionByUser(boolean p0) {
    }
}
