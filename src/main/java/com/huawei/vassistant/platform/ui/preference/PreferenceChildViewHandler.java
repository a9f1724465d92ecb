/*
 * Toggles two optional child views of a bound preference row. The summary container is hidden when
 * the summary text is empty, and a dot view is shown or hidden from the dotVisible flag. bindView
 * runs both updates on every bind, so setDotVisible only shows on screen at the next bind unless
 * updateDotVisibility is called directly.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class PreferenceChildViewHandler {
    private static final String TAG = "PreferenceChildViewHandler";

    /**
     * Defaults to false, so the dot stays hidden until it is set; it is read again on every bind.
     */
    public boolean dotVisible;

    /**
     * 绑定子View，包括summary view和红点view
     *
     * @param preference preference
     * @param holder holder
     */
    public void bindView(Preference preference, PreferenceViewHolder holder) {
        // A null preference or holder skips both updates, and the recycled views keep whatever
        // visibility they had before.
        if (preference == null) {
            VaLog.i(TAG, "preference null");
            return;
        }

        if (holder == null) {
            VaLog.i(TAG, "holder null");
            return;
        }

        // 判断summary内容为空，不展示
        updateSummaryVisibility(preference, holder);

        // 是否显示红点
        updateDotVisibility(holder);
    }

    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }

    /**
     * Layouts without the dot view are skipped. GONE is used rather than INVISIBLE, so a hidden
     * dot takes no space.
     */
    public final void updateDotVisibility(PreferenceViewHolder holder) {
        View dotView = holder.findViewById(R.id.settings_dot);
        if (dotView == null) {
            return;
        }
        if (dotVisible) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    public final void updateSummaryVisibility(Preference preference, PreferenceViewHolder holder) {
        View summaryParent = holder.findViewById(R.id.ll_summary_parent);
        if (summaryParent == null) {
            return;
        }

        // TextUtils.isEmpty treats a null summary and an empty summary alike, so both hide the
        // whole summary container.
        if (TextUtils.isEmpty(preference.getSummary())) {
            summaryParent.setVisibility(View.GONE);
        } else {
            summaryParent.setVisibility(View.VISIBLE);
        }
    }
}
