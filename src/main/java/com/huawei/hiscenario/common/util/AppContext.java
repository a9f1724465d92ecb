package com.huawei.hiscenario.common.util;

import android.content.Context;

import com.huawei.hiscenario.smarthome.ContextHelper;

import common.CommonUtils;

public class AppContext {
    /**
     * A set ContextHelper takes precedence; the context stored by setContext is used only while no
     * helper is set.
     */
    public static Context getContext() {
        ContextHelper contextHelper = CommonUtils.contextHelper;
        if (contextHelper == null) {
            return CommonUtils.appContext;
        }
        return contextHelper.getAppContext();
    }

    public static void setContext(Context appContext) {
        CommonUtils.appContext = appContext;
    }

    /**
     * 设置智能家居中ContextHelper实例
     *
     * @param helper ContextHelper实例
     */
    public static void setContextHelper(ContextHelper helper) {
        CommonUtils.contextHelper = helper;
    }
}
