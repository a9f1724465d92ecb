/*
 * Base class for header preferences. It adds onResume and onPause hooks that only log here;
 * AssistantStartHeaderPreference overrides them. The shorter constructors pass null attributes and
 * zero style values down to the four-argument Preference constructor.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;

/**
 * base header preference
 *
 */
public class BaseHeadPreference extends Preference {

    public BaseHeadPreference(Context context) {
        this(context, null);
    }

    public BaseHeadPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeadPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseHeadPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
    }

    public void onResume() {
        VaLog.d("BaseHeadPreference", "onResume");
    }

    public void onPause() {
        VaLog.d("BaseHeadPreference", "onPause");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Adds nothing to the parent binding. Subclasses call it before updating their own views.
        super.onBindViewHolder(holder);
    }
}
