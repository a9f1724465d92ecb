/*
 * Supplies an activity held by weak reference, which may be cleared.
 */
package com.huawei.rnsdk.reactpackage;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface IWindowManagerActivityCallback {
    WeakReference<Activity> getActivity();
}
