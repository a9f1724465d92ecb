/*
 * Renders the settings header row. Each time the list binds it, it fills the title with the
 * assistant name, starts the device-specific Lottie animation looping and fills the summary with
 * the current profile name. Views are looked up by ID and type-checked, so a layout missing any of
 * them just skips that part.
 */
package com.huawei.vassistant.callassistant.setting.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;

/**
 * The header of the home page in the settings.
 */
public class CallAssistantSettingHeaderPreference extends Preference {
    /**
     * Holds the animation view from the latest bind; it is replaced on every rebind.
     */
    public LottieAnimationView headAnimation;

    /**
     * The four constructors mirror Preference's, so the class can be inflated from preference XML.
     */
    public CallAssistantSettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CallAssistantSettingHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CallAssistantSettingHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallAssistantSettingHeaderPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        VaLog.info("CallAssistantSettingHeaderPreference", "onBindViewHolder");
        // The superclass binds first, and the custom views are filled afterwards.
        super.onBindViewHolder(holder);
        View callTitle = holder.findViewById(R.id.call_assistant_title);
        if (callTitle instanceof TextView) {
            TextView title = (TextView) callTitle;
            title.setText(CallAssistantSettingUtils.getAssistantName());
        }
        View callAnimation = holder.findViewById(R.id.head_animation);
        if (callAnimation instanceof LottieAnimationView) {
            headAnimation = (LottieAnimationView) callAnimation;
            // Picks the animation for this device, then loops it without end.
            CallAssistantUtil.applyAnimationByDevice(headAnimation);
            headAnimation.setRepeatCount(LottieDrawable.INFINITE);
            headAnimation.playAnimation();
        }

        View callSummary = holder.findViewById(R.id.call_assistant_summary);
        if (callSummary instanceof TextView) {
            ((TextView) callSummary).setText(
                    CallAssistantSettingUtils.getStringWithCurrentName(R.string.call_assistant_illustration));
        }
    }
}
