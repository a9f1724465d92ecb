/*
 * Holds an album id array and a package name for a call.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.vassistant.phonebase.util.AppUtil;

public class CallParams {
    private String[] albumIdList;
    private String packageName;

    public String[] getAlbumIdList() {
        return this.albumIdList;
    }

    public String getPackageName() {
        // Returns the stored name after passing it through AppUtil.getCurrentPackageName, so the
        // result may differ from what setPackageName stored.
        return AppUtil.getCurrentPackageName(this.packageName);
    }

    public void setAlbumIdList(String[] albumIdList) {
        this.albumIdList = albumIdList;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
