/*
 * Scroll animator for the chat list. It returns a fixed speed of 0.2 when little content is left
 * from the alignment position to the tail, and otherwise defers to the base calculation.
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;

/**
 * XiaoYiRecyclerViewAnimator
 * 
 */
public class XiaoYiRecyclerViewAnimator extends IaRecyclerViewAnimator {
    public IaRecyclerView recyclerView;

    /**
     * 构造函数
     *
     * @param recyclerView recyclerView
     */
    public XiaoYiRecyclerViewAnimator(IaRecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public float calculateScrollSpeed(LinearLayoutManager layoutManager, IaRecyclerViewAdapter adapter,
            int headIndex, int alignPosition, int tailIndex) {
        // An align position at or past the tail leaves nothing to scroll through.
        if (alignPosition >= tailIndex) {
            return 0.2f;
        }
        View view = layoutManager.findViewByPosition(alignPosition);
        // How far the aligned view's bottom lies below the list's bottom; 0 when that view is not
        // laid out.
        int remain = view == null ? 0 : view.getBottom() - recyclerView.getBottom();
        // remaining content is shorter than the visible list height
        if (remain + sumViewHeights(adapter, alignPosition, tailIndex)
                < recyclerView.getBottom() - recyclerView.getTop()) {
            return 0.2f;
        }
        return super.calculateScrollSpeed(layoutManager, adapter, headIndex, alignPosition, tailIndex);
    }
}
