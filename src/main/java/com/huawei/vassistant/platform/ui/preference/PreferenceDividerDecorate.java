/*
 * Controls the visibility of a row's divider view. loadAttributes reads the dividerShow attribute,
 * and bindDivider applies it on each bind, then forces the divider off for the last item of a
 * category. Because bindDivider writes false back into dividerShow, the divider stays off on later
 * binds until setDividerShow turns it back on.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class PreferenceDividerDecorate {
    private static final String TAG = "DividerDecorate";

    /**
     * Defaults to true when there is no context or no attribute.
     */
    public boolean dividerShow = true;

    public void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (context == null) {
            VaLog.i(TAG, "context null");
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);

        dividerShow = typedArray.getBoolean(R.styleable.Preference_dividerShow, true);

        VaLog.log(TAG, "isDividerShow {}", dividerShow);
        typedArray.recycle();
    }

    /**
     * 绑定divider
     * @param preference preference
     * @param holder holder
     */
    public void bindDivider(Preference preference, PreferenceViewHolder holder) {
        if (preference == null || holder == null) {
            // If either argument is missing, the divider view is left untouched.
            VaLog.i(TAG, "onBindViewHolder {}", null);
            return;
        }


        View divider = holder.findViewById(R.id.list_division);
        // Layouts without the divider view are ignored.
        if (divider == null) {
            return;
        }
        setViewVisibility(dividerShow, divider);

        // 分组末项不显示分割线
        int type = PreferenceDecorateUtil.getPreferenceType(preference);
        // Types 5 and 7 are a category's last item and its only item. Types 1 and 3, the middle
        // and first items, keep the attribute value.
        if (type == 5 || type == 7) {
            VaLog.d(TAG, "not show divider {}", preference.getKey());
            // This writes to the field rather than a local, so the hidden state lasts for this
            // preference across rebinds.
            dividerShow = false;
            setViewVisibility(dividerShow, divider);
        }
    }

    public final void setViewVisibility(boolean isVisibility, View view) {
        if (isVisibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setDividerShow(boolean dividerShow) {
        this.dividerShow = dividerShow;
    }
}
