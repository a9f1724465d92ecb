/*
 * Settings screen that uses the tip-suggestion title and, when created, inflates a container
 * layout and places a new TipFragment into its fl_container view.
 */
package com.huawei.vassistant.voiceui.setting.tip;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

public class TipActivity extends SettingBaseActivity {
    @Override
    public int getTitleId() {
        return R.string.tpis_suggest_title;
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_suggest);
        // A new fragment is built on every onCreate, including after recreation, and replace swaps
        // out any fragment already restored into the container.
        TipFragment fragment = new TipFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }
}
