/*
 * Holds an Android IBinder together with the action string and package name that go with it, each
 * set and read on its own.
 */
package com.huawei.vassistant.commonservice.bean.visible;

import android.os.IBinder;

import androidx.annotation.Keep;

@Keep
public class BinderInfo {
    private IBinder binder;
    private String binderAction;
    private String packageName;

    /**
     * Resets all three fields together, so a stale binder is not left paired with a newer package
     * name or action.
     */
    public void clearInfo() {
        this.binder = null;
        this.packageName = null;
        this.binderAction = null;
    }

    public String getBinderAction() {
        return this.binderAction;
    }

    public IBinder getIbinder() {
        return this.binder;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setBinderAction(String binderAction) {
        this.binderAction = binderAction;
    }

    public void setIbinder(IBinder binder) {
        this.binder = binder;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
