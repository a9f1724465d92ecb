/*
 * Custom on/off switch built from a track image and a thumb image. The checked state picks the
 * track background and slides the thumb 16 dp, and the disabled state dims the track.
 * updateChecked respects the enabled flag, while setOn applies the state regardless.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class RecyclerSwitch extends FrameLayout {
    /**
     * Kept here rather than in View; isEnabled and setEnabled use only this field.
     */
    public boolean enabled = true;

    public boolean checked;

    public final HwImageView track;

    public final HwImageView thumb;

    public RecyclerSwitch(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecyclerSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View root = LayoutInflater.from(context).inflate(R.layout.hiscenario_recycler_switch, this);
        track = root.findViewById(R.id.switch_track);
        thumb = root.findViewById(R.id.switch_thumb);
    }

    /**
     * Skips an unchanged state and ignores changes while disabled, so a disabled switch keeps its
     * position.
     */
    public void updateChecked(boolean cItemChecked) {
        if (thumb == null || track == null) {
            return;
        }
        if (checked == cItemChecked) {
            return;
        }
        if (enabled) {
            checked = cItemChecked;
            track.setBackgroundResource(checked ?
                    R.drawable.hiscenario_recycler_switch_bg_on : R.drawable.hiscenario_recycler_switch_bg_off);
            // The thumb moves 16 dp right when on and back to 0 when off.
            thumb.setTranslationX(SizeUtils.dp2px(checked ? 16 : 0));
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the track is dimmed, to 0.38 alpha; super.setEnabled is not called.
        track.setAlpha(this.enabled ? 1f : 0.38f);
    }

    /**
     * Applies the state even when disabled and even when it is unchanged.
     */
    public void setOn(boolean on) {
        checked = on;
        if (thumb != null && track != null) {
            track.setBackgroundResource(checked ?
                    R.drawable.hiscenario_recycler_switch_bg_on : R.drawable.hiscenario_recycler_switch_bg_off);
            thumb.setTranslationX(SizeUtils.dp2px(checked ? 16 : 0));
        }
    }
}
