package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The base of a page's presenter: it holds the page's context weakly and the handler through which
 * it posts results back to the page. release() in a subclass clears both.
 */
public abstract class BasePresenter {
    protected WeakReference<Context> contextRef;

    protected Handler handler;

    protected BasePresenter(Context context, Handler handler) {
        this.contextRef = new WeakReference<>(context);
        this.handler = handler;
    }

    /**
     * The page starts over (for example after a configuration change).
     */
    public abstract void onReset();
}
