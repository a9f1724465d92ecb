/*
 * A list row with a single RadioButton whose checked state is kept in a field and pushed into the
 * button on each bind. The constructor builds a PreferenceDecorateManager from the XML attributes,
 * and every bind decorates the row before caching the radio view. applyDecorateStyle shows the
 * divider only for position 0 and requests a rebind.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.preference.PreferenceDecorateManager;

/**
 * BaseRadioPreference
 *
 */
public class BaseRadioPreference extends Preference {
    /**
     * Decorates the bound preference view.
     */
    public final PreferenceDecorateManager decorateManager;
    public RadioButton radioButton;
    public boolean checked;

    public BaseRadioPreference(Context context) {
        this(context, null);
    }

    public BaseRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRadioPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public BaseRadioPreference(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        decorateManager = new PreferenceDecorateManager();
        decorateManager.initAttributes(context, attrs, defStyleAttrs, defStyleRes);
        readStyleAttributes(context, attrs);
    }

    /**
     * A null context logs and returns early; otherwise the styled attributes are obtained and
     * recycled.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            VaLog.i("BaseRadioPreference", "context null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        typedArray.recycle();
    }

    /**
     * False before the first bind, because the value comes from the bound button rather than the
     * checked field.
     */
    public boolean isChecked() {
        if (radioButton != null) {
            return radioButton.isChecked();
        }
        return false;
    }

    /**
     * Only position 0 shows its divider (as setSecondaryDecorate does for 0); notifyChanged triggers a
     * rebind.
     */
    public void applyDecorateStyle(int position) {
        if (position == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        notifyChanged();
    }

    /**
     * The field makes the choice survive rebinds; the cached button, if any, is updated
     * immediately.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // No null check on holder here, so callers must pass a bound holder.
        decorateManager.decorateView(this, holder);
        View radioView = holder.findViewById(R.id.radio_btn);
        // A missing R.id.radio_btn gives null, which fails instanceof and leaves radioButton as it
        // was.
        if (radioView instanceof RadioButton) {
            radioButton = (RadioButton) radioView;
            radioButton.setChecked(checked);
        }
    }
}
