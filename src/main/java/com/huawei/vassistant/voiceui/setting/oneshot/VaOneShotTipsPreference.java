/*
 * A settings row that shows an arrow widget and passes clicks on its tip image to a listener
 * supplied from outside. The listener is stored first and attached to the image only when the row
 * is bound, so a listener set after binding takes effect on the next bind.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

/**
 * 一镜到底的提示文字定义
 */
public class VaOneShotTipsPreference extends BasePreference {
    /**
     * Listener given to the tip image on each bind; while null, binding clears any click handler
     * on the image.
     */
    public View.OnClickListener mOnClickListener;

    public VaOneShotTipsPreference(Context context) {
        super(context);
        // Every constructor sets the same widget layout, so the arrow widget shows whichever
        // constructor inflation uses.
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

    public void setOnClickListener2(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // If the row has no view with this id, or it is not an ImageView, no listener is attached.
        View oneShotTip = holder.findViewById(R.id.onehot_tip);
        if (oneShotTip instanceof ImageView) {
            ((ImageView) oneShotTip).setOnClickListener(mOnClickListener);
        }
    }
}
