/*
 * Draws a switch from an inflated track image and thumb image, and keeps its own on and enabled
 * flags. setOn always stores the state and repaints. applyChecked changes it only when the switch
 * is enabled and the state differs. Both move the thumb 16dp to the right for on. The
 * accessibility delegate reports the on flag as a checkable Switch.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * Lightweight switch view made of a track and a thumb image.
 */
public class RecyclerSwitch extends FrameLayout {
    public final HwImageView trackView;
    public final HwImageView thumbView;
    /**
     * Kept apart from View's own enabled flag: setEnabled does not call super, and isEnabled
     * returns this field.
     */
    public boolean enabled = true;
    public boolean on;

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
        // The delegate goes on the value inflate returns, which is this view because the layout is
        // attached to it.
        root.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info == null) {
                    return;
                }
                info.setCheckable(true);
                // Read when the node is built, so the announced state follows the latest setOn or
                // applyChecked.
                info.setChecked(on);
                info.setClassName(Switch.class.getName());
            }
        });
        trackView = root.findViewById(R.id.switch_track);
        thumbView = root.findViewById(R.id.switch_thumb);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The disabled state only dims the track to 38% opacity; the thumb keeps full opacity.
        trackView.setAlpha(enabled ? 1 : 0.38f);
    }

    public void setOn(boolean on) {
        // The state is stored even when the child views are missing.
        this.on = on;
        if (thumbView == null || trackView == null) {
            return;
        }
        trackView.setBackgroundResource(on ? R.drawable.hiscenario_recycler_switch_bg_on
            : R.drawable.hiscenario_recycler_switch_bg_off);
        thumbView.setTranslationX(SizeUtils.dp2px(on ? 16 : 0));
    }

    public final void applyChecked(boolean on) {
        if (thumbView == null || trackView == null) {
            return;
        }
        // Nothing changes while the switch is disabled or already in the requested state.
        if (this.on != on && enabled) {
            this.on = on;
            trackView.setBackgroundResource(on ? R.drawable.hiscenario_recycler_switch_bg_on
                : R.drawable.hiscenario_recycler_switch_bg_off);
            thumbView.setTranslationX(SizeUtils.dp2px(this.on ? 16 : 0));
        }
    }
}
