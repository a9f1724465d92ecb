/*
 * Base activity that, after the parent's creation step, hides the support action bar when one
 * exists; onCreateImpl is final, so subclasses cannot skip this.
 */
package com.huawei.hiscenario.common.view;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.huawei.hiscenario.ui.activity.BaseActivity;

/**
 * 无标题栏页面activity父类
 *
 */
public abstract class NoActionBarActivity extends BaseActivity {
    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ActionBar actionBar
            = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.hide();
        }
    }
}
