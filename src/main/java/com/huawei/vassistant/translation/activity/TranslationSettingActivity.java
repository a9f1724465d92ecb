/*
 * Shows the translation settings page, whose button creates a translation desktop shortcut and
 * reports the tap. The layout depends on orientation: phones in landscape get a landscape variant,
 * and everything else gets the regular page. onCreate and onConfigurationChanged both inflate the
 * layout and then size the button, so a rotation picks up the matching layout and width.
 */
package com.huawei.vassistant.translation.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.translation.R;

public class TranslationSettingActivity extends SettingBaseActivity {
    private ConstraintLayout shortcutButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        updateLayoutWidth();
    }

    private void initView() {
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.translation_setting_page_land);
        } else {
            setContentView(R.layout.translation_setting_page);
        }
        shortcutButton = findViewById(R.id.shortcut_button);
        shortcutButton.setOnClickListener(view -> {
            DesktopShortcutUtil.createTranslationShortcut();
            PopUpWindowReportUtil.reportType("75");
        });
    }

    @Override
    public int getTitleId() {
        return R.string.xiaoyi_translation_setting_title;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No views are rebuilt once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        initView();
        updateLayoutWidth();
    }

    private void updateLayoutWidth() {
        // The landscape phone layout keeps its own width.
        if (VaUtils.isPhoneLandscape(this)) {
            VaLog.d("TranslationSettingActivity", "skip for phone landscape");
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(this);
        int layoutWidth = 0;
        int columnCount = columnSystem.getTotalColumnCount();
        // Width follows the column grid: 12 columns gives the width of 8 columns, 8 gives the
        // width of 6, and 4 gives -1 (MATCH_PARENT); any other count leaves the width at 0.
        switch (columnCount) {
            case 12:
                layoutWidth = (int) columnSystem.getColumnWidth(
                        8);
                break;
            case 8:
                layoutWidth = (int) columnSystem.getColumnWidth(
                        6);
                break;
            case 4:
                layoutWidth = -1;
                break;
            default:
                VaLog.warn("TranslationSettingActivity", "There is no suitable columnCount, current columnCount "
                        + "is {}", columnCount);
                break;
        }
        // Split-screen mode overrides the column-based width with MATCH_PARENT.
        if (VaUtils.isSplitMode(this)) {
            VaLog.d("TranslationSettingActivity", "isSplitMode");
            layoutWidth = -1;
        }
        // The width is applied only when the button already has layout params.
        if (shortcutButton.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = shortcutButton.getLayoutParams();
            params.width = layoutWidth;
            shortcutButton.setLayoutParams(params);
        }
    }
}
