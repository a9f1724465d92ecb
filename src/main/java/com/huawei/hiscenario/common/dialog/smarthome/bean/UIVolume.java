/*
 * Seek bar for volume that displays progress and scale ticks as percentages of the maximum. It
 * builds on the base seek bar's UI, then relabels the scale and takes over the HwSeekBar's max,
 * tip text and change listener. mProgress holds the current value and is kept in sync with both
 * the seek bar and the surrounding SeekBarView.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.NumberTextFormatter;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.seekbarview.ScaleTextView;
import com.huawei.hiscenario.create.view.seekbarview.SeekBarView;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

import java.util.ArrayList;

/**
 * 音量控件，刻度以百分比显示
 */
class UIVolume extends UISeekBar {
    public UIVolume(UIDlg uiDlg) {
        super(uiDlg);
    }

    @Override
    public String getUIResult() {
        // Progress is scaled to a rounded percentage, e.g. progress 7 of max 15 gives 46.67, which
        // rounds to 47 and is formatted with "%".
        int percent = (int) Math.round(mProgress / (double) (mMaxVal) * 100);
        return NumberTextFormatter.format(percent, "%");
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        // The base UI is set up first, so the scale relabelling and listener set here replace what
        // it installed.
        super.onUpdateUI(viewHolder);
        overWriteIndexList();
        // The found view is used only if it is an HwSeekBar; otherwise the configuration is
        // skipped.
        OptionalX.of(mSeekBarView.findViewById(R.id.hwseekbar))
            .map(obj -> (obj instanceof HwSeekBar) ? (HwSeekBar) obj : FindBugs.<HwSeekBar>nullRef())
            .ifPresent(seekBar -> {
                seekBar.setShowTipText(false);
                // Uses the raw maximum, so progress values map one-to-one to mProgress without
                // rescaling.
                seekBar.setMax(mMaxVal);
                seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                        // A drag to 0 snaps to the minimum when one is set, e.g. min 1 turns 0
                        // into 1, so the stored progress never falls below a nonzero minimum.
                        if (progress == 0 && mMinVal != 0) {
                            // 进度为0时从最小值开始
                            progress = progress + mMinVal;
                        }
                        mProgress = progress;
                        if (mSeekBarView instanceof SeekBarView) {
                            ((SeekBarView) mSeekBarView).setProcess(progress);
                        }
                        seekBar.setProgress(mProgress);
                    }

                    @Override
                    public void onStartTrackingTouch(HwSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(HwSeekBar seekBar) {
                    }
                });
                // Restores the saved progress after the listener is attached, so the initial
                // position also passes through the minimum adjustment.
                seekBar.setProgress(mProgress);
            });
    }

    // 刻度文字改为百分比，最大值不能被3整除时隐藏刻度
    private void overWriteIndexList() {
        // Ticks are placed every 3 units and labelled with truncated percentages: max 15 gives 0,
        // 20, 40, 60, 80, 100, while max 9 gives 0, 33, 66, 100.
        int textViewId = R.id.tv_scale_text;
        View progressTipView = mSeekBarView.findViewById(textViewId);
        if (progressTipView instanceof ScaleTextView && mMaxVal != 0 && mMaxVal % 3 == 0) {
            ArrayList<String> indexList = new ArrayList<>();
            for (int i = 0; i <= mMaxVal / 3; i++) {
                int percent = (int) (i * 3 / (mMaxVal * 1.0) * 100);
                indexList.add(String.valueOf(percent));
            }
            ((ScaleTextView) progressTipView).setText(indexList);
        } else {
            progressTipView.setVisibility(View.INVISIBLE);
        }
    }
}
