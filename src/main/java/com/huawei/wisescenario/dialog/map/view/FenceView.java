/*
 * Draws a six-step radius slider with one text label per step, where only the label for the
 * current step stays visible. Steps 0 to 5 map to the label views tv_500 to tv_1000. setRadius
 * turns a radius into a step and updates both the seek bar and the labels. Changes made by the
 * user go to a FenceSeekBarListener built around this view.
 */
package com.huawei.wisescenario.dialog.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.FenceSeekBarListener;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.HashMap;
import java.util.Map;

/**
 * SeekBar for Fence Radius
 *
 */
public class FenceView extends RelativeLayout {
    /**
     * Maps each seek bar step to the id of the label shown for it.
     */
    public Map<Integer, Integer> radiusLabelIds;
    public HwSeekBar seekBar;
    public OnFenceSeekListener seekBarListener;

    public FenceView(Context context) {
        this(context, null);
    }

    public FenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FenceView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View view = LayoutInflater.from(context)
            .inflate(R.layout.hiscenario_layout_fence_view, this);
        radiusLabelIds = new HashMap<>();
        radiusLabelIds.put(0, R.id.tv_500);
        radiusLabelIds.put(1, R.id.tv_600);
        radiusLabelIds.put(2, R.id.tv_700);
        radiusLabelIds.put(3, R.id.tv_800);
        radiusLabelIds.put(4, R.id.tv_900);
        radiusLabelIds.put(5, R.id.tv_1000);

        seekBar = view.findViewById(R.id.seekbar);
        // A maximum of 5 gives six positions, one for each entry in radiusLabelIds.
        seekBar.setMax(5);
        seekBar.setTip(false, 5, false);
        seekBar.setOnSeekBarChangeListener(new FenceSeekBarListener(this));
    }

    private void setLabelVisibility(int progress, Integer seekProgress, Integer labelId) {
        // The search starts from the window's root view, not only this view's children.
        View label = getRootView().findViewById(labelId);
        // The Integer key is unboxed for the comparison, so each label is shown only when its step
        // equals progress.
        label.setVisibility(seekProgress == progress ? VISIBLE : INVISIBLE);
    }

    public final void selectRadiusLabel(int progress) {
        if (radiusLabelIds == null) {
            return;
        }

        // Any progress outside 0 to 5 matches no key, so every label is hidden.
        CollectionUtils.forEachEntry(radiusLabelIds,
            (seekProgress, labelId) -> setLabelVisibility(progress, seekProgress, labelId));
    }

    public void setOnSeekBarChangeListener(OnFenceSeekListener listener) {
        seekBarListener = listener;
    }

    /**
     * Set the radius progress and label which should be selected
     *
     * @param radius fence radius
     */
    public void setRadius(int radius) {
        // Each 100 units of radius is one step above 500. For example, 800 gives (800 - 500) / 100
        // = 3, and 750 truncates to 2.
        final int progress = (radius - 500) / 100;
        seekBar.setProgress(progress);
        selectRadiusLabel(progress);
    }

    public interface OnFenceSeekListener {
    }
}
