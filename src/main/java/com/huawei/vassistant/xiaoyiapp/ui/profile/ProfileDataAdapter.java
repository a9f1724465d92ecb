/*
 * Contract for a profile list's data source: rows, click handling by key, filling the account
 * header view, and host lifecycle events.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleEventObserver;

import java.util.List;

/**
 * profile data adapter
 */
public interface ProfileDataAdapter extends LifecycleEventObserver {
    void setAccountLayout(View accountLayout);

    List<ProfileBean> getItems();

    void onClickItem(Activity activity, String key);
}
