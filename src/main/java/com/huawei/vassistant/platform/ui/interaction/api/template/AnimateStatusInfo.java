/*
 * Holds one mutable integer status, zero until set.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

public class AnimateStatusInfo {
    public int status = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
