/*
 * Shows a six-step slider for the fence radius and, beneath it, shows only the label for the
 * current step. Each slider change becomes a radius of 500 plus 100 per step. That radius, and
 * touch-start events, go to the single FenceChangeListener set through setOnSeekBarChangeListener.
 * setRadius goes the other way, turning a radius back into a step. Step numbers key levelViewIds,
 * which the visibility update uses to show one label and hide the rest.
 */
package com.huawei.hiscenario.common.dialog.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.jdk8.MapX;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.HashMap;

/**
 * View for choosing the fence radius
 *
 */
public class FenceView extends RelativeLayout {
    public FenceChangeListener listener;
    public HwSeekBar seekBar;
    /**
     * Keys are slider steps 0 to 5, and values are the view ids of the matching radius labels.
     */
    public HashMap<Integer, Integer> levelViewIds;

    public FenceView(Context context) {
        this (context, null);
    }

    public FenceView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public FenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        this (context, attrs, defStyleAttr, 0);
    }

    public FenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(LayoutInflater.from(context).inflate(R.layout.hiscenario_layout_fence_view, this));
    }

    public final void initViews(View view) {
        levelViewIds = new HashMap<>();
        levelViewIds.put(0, R.id.tv_500);
        levelViewIds.put(1, R.id.tv_600);
        levelViewIds.put(2, R.id.tv_700);
        levelViewIds.put(3, R.id.tv_800);
        levelViewIds.put(4, R.id.tv_900);
        levelViewIds.put(5, R.id.tv_1000);

        seekBar = view.findViewById(R.id.seekbar);
        // Six steps, 0 through 5, one for each label in levelViewIds.
        seekBar.setMax(5);
        seekBar.setTip(false, 5, false);
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // Step 3, for example, gives 500 + 100 * 3 = 800, so the listener receives the
                // radius rather than the raw step.
                int radius = 500 + 100 * progress;
                if (listener != null) {
                    // the dialog takes the radius and redraws the fence
                    listener.onProgressChanged(seekBar, radius, fromUser);
                }
                updateLevelVisibility(progress);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
            }
        });
    }

    /**
     * setOnSeekBarChangeListener
     *
     * @param listener listener
     */
    public void setOnSeekBarChangeListener(FenceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * set Radius
     *
     * @param radius radius
     */
    public void setRadius(int radius) {
        // Integer division truncates, so 750 gives step 2 (the 700 label) and 1000 gives step 5.
        int progress = (radius - 500) / 100;
        seekBar.setProgress(progress);
        updateLevelVisibility(progress);
    }

    public final void updateLevelVisibility(int level) {
        // Returns early if called before initViews has built the map.
        if (levelViewIds == null) {
            return;
        }
        // Labels are looked up from the root view, not only inside this view; hidden labels use
        // INVISIBLE so they keep their layout space.
        MapX.forEach(levelViewIds, (key, value) -> getRootView().findViewById(value).setVisibility(
                key == level ? VISIBLE : INVISIBLE));
    }

    public interface FenceChangeListener {
        /**
         * The third argument receives the derived radius, not the slider step.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);
    }
}
