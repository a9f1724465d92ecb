/*
 * Hosts the translation history list in a toolbar activity titled translation_history. Once the
 * privacy and permission check passes, it looks for a TranslationHistoryFragment in the
 * translatehistoryfragment container. A new one is added only when none is found, so a fragment
 * restored by the FragmentManager after recreation is reused rather than duplicated. getToolbar
 * gives other code access to the base class toolbar.
 */
package com.huawei.vassistant.translation.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationHistoryFragment;

import java.util.Optional;

import huawei.android.widget.HwToolbar;

public class TranslationHistoryActivity extends ToolBarBaseActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Adds only a log to the base handling; the layout is not rebuilt.
        VaLog.warn("TranslationHistoryActivity", "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this,
                0,
                null)) {
            VaLog.i("TranslationHistoryActivity", "isPassPrivacyAndPermissions finish");
            // Finishing before setContentView means no fragment is created when the check fails.
            finish();
            return;
        }
        setContentView(R.layout.translation_history);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Optional<TranslationHistoryFragment> translationFragmentCop
                = ClassUtil.cast(fragmentManager.findFragmentById(R.id.translatehistoryfragment),
                TranslationHistoryFragment.class);
        TranslationHistoryFragment historyFragment = translationFragmentCop.orElse(null);
        if (historyFragment == null) {
            historyFragment = new TranslationHistoryFragment();
            ActivityUtil.addFragment(fragmentManager, historyFragment, R.id.translatehistoryfragment);
        }
    }

    @Override
    public int getTitleId() {
        return  R.string.translation_history;
    }

    /**
     * 获取标题栏。
     *
     * @return HwToolbar
     */
    public HwToolbar getToolbar() {
        return toolbar;
    }
}
