package com.huawei.hiassistant.platform.base.bean.decision;

import android.content.Intent;

/**
 * 决策服务下发的播报事件：调用方与播报参数
 */
public class DsEventTtsInfo {
    private DsEventCallerAppinfo dsEventCallerAppinfo;
    private Intent intent;

    public DsEventCallerAppinfo getDsEventCallerAppinfo() {
        return dsEventCallerAppinfo;
    }

    public Intent getIntent() {
        return intent;
    }
}
