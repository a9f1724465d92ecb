/*
 * Extended context whose out-of-band data is the public field appInfo, which stays null until set.
 */
package com.huawei.hihealthkit.context;

public class QuickAppContext extends HiHealthExtendContext{
    public QuickAppInfo appInfo;

    @Override
    public QuickAppInfo getOutOfBandData() {
        return appInfo;
    }

    protected QuickAppContext(){
        super(null);
    }
}
