/*
 * Extended context whose out-of-band data is the public field appInfo, which stays null until set.
 */
package com.huawei.hihealthkit.context;

public class H5AppContext extends HiHealthExtendContext {
    public H5ProAppInfo appInfo;

    @Override
    public H5ProAppInfo getOutOfBandData() {
        return appInfo;
    }

    protected H5AppContext(){
        super(null);
    }
}
