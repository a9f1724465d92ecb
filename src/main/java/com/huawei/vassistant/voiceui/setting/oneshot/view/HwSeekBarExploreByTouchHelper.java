/*
 * Exposes each seek-bar position as a virtual accessibility node labelled from labels, so touch
 * exploration can announce and click individual steps. The bar's width is split into labels.length
 * equal slots. getVirtualViewAt turns an x coordinate into a slot, getVirtualViewBounds turns a
 * slot back into a rectangle, and a click sets the bar's progress to the slot index. Because node
 * ids are used directly as progress values, they line up only when the bar's positions run from 0
 * to labels.length - 1.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 * customized ExploreByTouchHelper for hwSeekBar
 */
public class HwSeekBarExploreByTouchHelper extends ExploreByTouchHelper {
    public HwSeekBar seekBar;

    public String[] labels;

    /**
     * Constructs {@link HwSeekBarExploreByTouchHelper}
     *
     * @param view the View displaying to the user
     * @param labels labels of the virtual views
     */
    public HwSeekBarExploreByTouchHelper(@NonNull View view, String[] labels) {
        super(view);
        this.labels = labels;
        // For any other view, seekBar stays null and only a log records it. The methods below read
        // seekBar without a check, so the view passed in must be an HwSeekBar.
        if (view instanceof HwSeekBar) {
            seekBar = (HwSeekBar)view;
        } else {
            VaLog.i("HwSeekBarExploreByTouchHelper", "view is not instance of hwSeekBar!!");
        }
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        return positionToIndex(x);
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (virtualViewIds == null) {
            return;
        }
        // One virtual node per label, with ids 0 to labels.length - 1.
        for (int i = 0 ; i < labels.length ; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        // The host itself and every action except click are left for default handling.
        if (virtualViewId == ExploreByTouchHelper.HOST_ID) {
            return false;
        }

        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        // The id becomes the progress value, and the click event lets accessibility services
        // announce the change.
        seekBar.setProgress(virtualViewId);
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }


    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        if (node == null) {
            return;
        }

        // Each node is reported as a RadioButton that is checked when its id equals the current
        // progress, so the steps are announced as a set of choices.
        node.setClassName(RadioButton.class.getName());
        node.setBoundsInParent(getVirtualViewBounds(virtualViewId));
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);

        // set description and description of state
        if (labels.length > virtualViewId) {
            node.setContentDescription(labels[virtualViewId]);
        }
        node.setClickable(true);
        node.setCheckable(true);
        node.setChecked(virtualViewId == seekBar.getProgress());
    }

    public final Rect getVirtualViewBounds(int position) {
        Rect node;
        int itemWidth = getItemWidth();

        // With a width of 600 and 3 labels, itemWidth is 200 and position 1 spans 200 to 400. Slot
        // 0 is pinned to 0, and the slot equal to getMax extends to the full width to absorb the
        // remainder of the division: width 601 gives a last slot of 400 to 601.
        int left = itemWidth * position;
        int right = itemWidth + left;
        left = (position == 0) ? 0 : left;
        right = (position == seekBar.getMax()) ? seekBar.getWidth() : right;

        node = new Rect();
        node.set(left, 0, right, seekBar.getHeight());
        return node;
    }

    public final int positionToIndex(float position) {
        int itemWidth = getItemWidth();
        // A width smaller than the label count gives itemWidth 0, which is replaced by 1 so the
        // division cannot fail. The result is clamped to 0 through labels.length - 1; for example,
        // x 450 with width 600 and 3 labels gives 2.
        itemWidth = itemWidth == 0 ? 1 : itemWidth;
        int virtualId = Math.min(labels.length - 1, Math.max(0, ((int) position) / itemWidth));
        return virtualId;
    }

    public final int getItemWidth() {
        // Integer division drops the remainder; getVirtualViewBounds gives it to the last slot.
        return Math.max(0, seekBar.getWidth() / labels.length);
    }

}
