/*
 * Gson-mapped flag read from the JSON key foregroundApp and exposed through isObtain and
 * setObtain.
 */
package com.huawei.vassistant.phoneaction.payload.summary;

import com.google.gson.annotations.SerializedName;

/**
 * app内容
 *
 */
public class AppContent {
    @SerializedName("foregroundApp")
    private boolean isObtain;

    public boolean isObtain() {
        return this.isObtain;
    }

    public void setObtain(boolean isObtain) {
        this.isObtain = isObtain;
    }
}
