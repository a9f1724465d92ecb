package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

/**
 * Holds a single status value, which starts at 0.
 */
public class AnimateStatusInfo {
    /**
     * status
     */
    private int status = 0;

    /**
     * setter method
     *
     * @param status int
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
