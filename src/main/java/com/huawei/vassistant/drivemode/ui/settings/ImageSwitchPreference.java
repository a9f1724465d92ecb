/*
 * A switch preference that, each time it is bound, sizes the framework icon view to iconSize,
 * applies the remembered divider visibility, and makes a button in its layout propose a toggle to
 * the change listener. Both settings are stored in fields, so they survive views being recycled
 * and bound again.
 */
package com.huawei.vassistant.drivemode.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

/**
 * 带图标和分割线的开关控件，点击按钮时回调偏好变化.
 */
public class ImageSwitchPreference extends BaseSwitchPreference {
    /**
     * Kept in a field because setPrimaryDecorate may run before any view exists; onBindViewHolder
     * applies it.
     */
    public int dividerVisibility = View.VISIBLE;
    public View iconView;
    public View dividerView;
    /**
     * WRAP_CONTENT by default; the same value is used for both width and height, so the icon stays
     * square.
     */
    public int iconSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ImageSwitchPreference(Context context) {
        super(context);
    }

    public ImageSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPrimaryDecorate(int visibility) {
        dividerVisibility = visibility;
        if (dividerView != null) {
            dividerView.setVisibility(visibility);
        }
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The framework's icon view is found by resource name; an unknown name yields id 0,
        // findViewById then returns null, and the resize is skipped.
        iconView = holder.findViewById(Resources.getSystem().getIdentifier("icon", "id", "android"));
        if (iconView != null) {
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // Layout params are in pixels, so setIconSize(48) gives a 48 by 48 pixel icon.
            params.height = getIconSize();
            params.width = getIconSize();
            iconView.setLayoutParams(params);
        }

        dividerView = holder.findViewById(R.id.list_division);
        if (dividerView != null) {
            dividerView.setVisibility(dividerVisibility);
        }
        // This button id comes from the drivemode R, while the divider id comes from the platform
        // R.
        View button = holder.findViewById(com.huawei.vassistant.drivemode.R.id.bt_iv);
        if (button != null) {
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnPreferenceChangeListener() != null) {
                        // Proposes the inverse of the current state and ignores the return value,
                        // so the switch changes only if the listener itself calls setChecked, as
                        // the VPR confirm button does.
                        getOnPreferenceChangeListener()
                            .onPreferenceChange(ImageSwitchPreference.this, !isChecked());
                    }
                }
            });
        }
    }
}
