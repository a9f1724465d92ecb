/*
 * A settings row that makes its tv_tag view visible on every bind, so the tag shows whatever
 * visibility the layout gives it. When the holder or the view is missing, the bind does nothing
 * more than the base class.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

/**
 * 设置标签
 *
 */
public class SettingTagPreference extends BasePreference {
    public SettingTagPreference(Context context) {
        this(context, null);
    }

    public SettingTagPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingTagPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SettingTagPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.d("SettingTagPreference", "onBindViewHolder");
        // A null holder or a layout without tv_tag is skipped and raises no error.
        if (holder != null) {
            View tagView = holder.findViewById(R.id.tv_tag);
            if (tagView != null) {
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }
}
