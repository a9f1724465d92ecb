/*
 * A settings row with an arrow widget layout. Each bind lets the title wrap and gives the
 * onehot_tip image the click listener stored by setImageViewClickListener. The listener is read at
 * bind time, so it takes effect from the next bind.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

/**
 * VaOneShotTipsPreference
 */
public class VaOneShotTipsPreference extends BasePreference {

    /**
     * When null, the next bind removes any click handler from the image.
     */
    public View.OnClickListener imageClickListener;

    public VaOneShotTipsPreference(Context context) {
        super(context);
        // All three constructors set the same widget layout, so the row looks the same however it
        // is created.
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    public VaOneShotTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    public VaOneShotTipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.va_preference_widget_arrow_oneshot);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The tip is a sentence: its title wraps instead of the row's one cut line.
        ((TextView) holder.findViewById(android.R.id.title)).setSingleLine(false);
        View view = holder.findViewById(R.id.onehot_tip);
        // The click listener is set only when the view is an ImageView.
        if (view instanceof ImageView) {
            ((ImageView)view).setOnClickListener(imageClickListener);
        }
    }

    /**
     * 设置image点击事件
     *
     * @param onImageViewClickListener onClickListener 需要设置的点击事件
     */
    public void setImageViewClickListener(View.OnClickListener onImageViewClickListener) {
        // Only stored here; the image gets it at the next onBindViewHolder.
        imageClickListener = onImageViewClickListener;
    }
}
