/*
 * Swaps a preference's layout resource for a super-font variant when SuperFontSizeUtil reports
 * super font size, and then adjusts title and summary margins after each bind. adaptSuperFontSize
 * has to run before the row's view is inflated, because it changes the layout id that gets
 * inflated. Both methods read the same preference, so the layout chosen by adaptSuperFontSize
 * decides which margin branch bindSuperFontSize takes.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

/**
 * Preference超级字体适配器，只需调用adaptSuperFontSize和bindSuperFontSize两个函数即可
 */

public class PreferenceSuperFontAdapter {
    private static final String TAG = "PreferenceSuperFontAdapter";

    public Preference preference;

    public PreferenceSuperFontAdapter(Preference preference) {
        this.preference = preference;
    }

    /**
     * 适配超级字体layout，preference控件一般是在布局文件xml里，需要在源头写好超级字体版本布局,控件的id要和布局文件id一致
     * 只有在超级字体的情况下才进行布局替换
     */
    public void adaptSuperFontSize() {
        VaLog.log(TAG, "adaptSuperFontSize");
        if (preference == null) {
            return;
        }
        // Outside super-font mode, the layout stays as it was set.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }

        // 一行Preference适配超级字体，仅当summary不为空时适配
        if ((preference.getLayoutResource() == R.layout.preference_one_line
                || preference.getLayoutResource() == R.layout.preference_oneshot_setting) && !TextUtils.isEmpty(preference.getSummary())) {
            // A one-line or oneshot-setting layout with an empty summary skips this branch and
            // keeps its layout.
            VaLog.log(TAG, "adaptSuperFontSize update layout");
            preference.setLayoutResource(R.layout.preference_one_line_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_two_line) {
            // The plain two-line layout moves to the same one-line super-font layout, without any
            // summary check.
            VaLog.log(TAG, "adaptSuperFontSize update layout two line");
            preference.setLayoutResource(R.layout.preference_one_line_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_two_line_with_text) {
            VaLog.log(TAG, "adaptSuperFontSize update layout two line with text");
            // The two-line-with-text layout has its own super-font variant instead of the shared
            // one-line one.
            preference.setLayoutResource(R.layout.preference_two_line_with_text_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_single_choice_layout) {
            VaLog.log(TAG, "adaptSuperFontSize update single choice layout");
            preference.setLayoutResource(R.layout.preference_single_super_layout);
        } else if (preference.getLayoutResource() == R.layout.preference_oneshot_record) {
            VaLog.log(TAG, "adaptSuperFontSize update single choice layout");
            // Layouts not listed here, including preference_two_line_with_switch, are left
            // unchanged.
            preference.setLayoutResource(R.layout.preference_oneshot_record_super_font);
        }
    }

    /**
     * 绑定超级字体，主要是标题和summary之间的间距
     * @param holder holder
     */
    public void bindSuperFontSize(PreferenceViewHolder holder) {
        if (holder == null) {
            return;
        }
        // This tests the layout after adaptation, so every row moved to
        // preference_one_line_super_font has its title and summary spacing adjusted together.
        if (preference.getLayoutResource() == R.layout.preference_one_line_super_font) {
            View summaryParent = holder.findViewById(R.id.ll_summary_parent);
            SuperFontSizeUtil.setMarginsByFontSize(holder.findViewById(R.id.ll_title_parent), summaryParent);
        } else if (preference.getLayoutResource() == R.layout.preference_two_line_with_switch ||
                preference.getLayoutResource() == R.layout.preference_two_line ||
                preference.getLayoutResource() == R.layout.preference_two_line_with_text_super_font) {
            // This branch is reached by the switch layout, by the text super-font layout, and by a
            // two-line layout that was not replaced; each adjusts only the title container's
            // vertical margins.
            SuperFontSizeUtil.setVerticalMarginsByFontSize(holder.findViewById(R.id.ll_title_parent));
        } else {
            // Every other layout adjusts the standard android title view instead of a title
            // container.
            SuperFontSizeUtil.setVerticalMarginsByFontSize(holder.findViewById(android.R.id.title));
        }
    }
}
