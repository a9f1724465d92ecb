package com.huawei.hiscenario.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

public abstract class NoActionBarActivity extends BaseActivity {
    /**
     * the {@link BaseActivity#onCreate(Bundle)} cannot be overwritten.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Null when the theme provides no action bar. Nothing needs hiding then.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.hide();
        }
    }
}
