package com.huawei.rnsdk.view;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The React root view of a container that is created from the application context, without an
 * activity.
 */
public class ReactRootRemoveActivityView extends ReactRootView {
    public ReactRootRemoveActivityView(Context context) {
        super(context);
    }
}
