package com.huawei.hiscenario.common.base;

import android.content.Context;

public class AppContext {
    private static Context appContext;

    private static ContextHelper contextHelper;

    /**
     * A set ContextHelper takes precedence; the context stored by setContext is used only while no
     * helper is set.
     */
    public static Context getContext() {
        ContextHelper helper = contextHelper;
        if (helper == null) {
            return appContext;
        }
        return helper.getAppContext();
    }

    public static void setContext(Context appContext) {
        AppContext.appContext = appContext;
    }

    /**
     * 设置智能家居中ContextHelper实例
     *
     * @param helper ContextHelper实例
     */
    public static void setContextHelper(ContextHelper helper) {
        contextHelper = helper;
    }
}
