package com.huawei.hiassistant.platform.framework.msg;

import android.os.Bundle;

import java.util.List;

/**
 * initVisible的消息体：初始化参数与可见即可说的来源包名列表
 */
public class VisibleInitParams {
    private final Bundle bundle;

    private final List visibleType;

    public VisibleInitParams(Bundle bundle, List visibleType) {
        this.bundle = bundle;
        this.visibleType = visibleType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public List getVisibleType() {
        return visibleType;
    }
}
