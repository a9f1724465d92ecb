package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Base of the device-select logics: the page context, held weakly, and the page's UI handler that
 * results are posted to.
 */
public abstract class BaseLogic {
    protected final WeakReference<Context> mContext;

    protected Handler mHandler;

    public BaseLogic(Context context, Handler uiHandler) {
        this.mContext = new WeakReference<>(context);
        this.mHandler = uiHandler;
    }
}
