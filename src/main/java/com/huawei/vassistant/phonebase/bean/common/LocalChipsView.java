/*
 * Extends ChipsView with two int resource ids, one for normal and one for dark display, both 0
 * until set.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.huawei.vassistant.commonbean.common.ChipsView;

/**
 * 同ChipsView， 集成ResourceId参数
 */
public class LocalChipsView extends ChipsView {
    /**
     * A plain int, so it reads 0 until setResourceId runs; no check is made on the value.
     */
    private int resourceId;
    private int darkResourceId;

    public int getDarkResourceId() {
        return darkResourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setDarkResourceId(int darkResourceId) {
        this.darkResourceId = darkResourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
