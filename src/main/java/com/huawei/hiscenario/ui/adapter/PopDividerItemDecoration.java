/*
 * Styles the rows of a popup list while the RecyclerView draws. Before the items are drawn, it
 * hides the divider inside the child whose index equals the last index of popItems. After drawing,
 * it colours each visible row's text depending on whether that row's index is in
 * highlightedIndexes, and stretches each row to the parent's full width.
 */
package com.huawei.hiscenario.ui.adapter;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Collection;
import java.util.List;

/**
 *PopDividerItemDecoration
 */
public class PopDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only its size is read; the labels themselves are not used here.
     */
    public List<String> popItems;
    /**
     * Compared against visible child indexes, not adapter positions, so the two only match while
     * the list starts at its first item.
     */
    public List<Integer> highlightedIndexes;

    public PopDividerItemDecoration(List<String> popItems, List<Integer> highlightedIndexes) {
        this.popItems = popItems;
        this.highlightedIndexes = highlightedIndexes;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // An empty popItems list skips the divider step entirely.
        final int itemCount = popItems.size();
        if (itemCount <= 0) {
            return;
        }
        if (parent != null) {
            // Uses popItems.size() - 1 as a child index. If fewer children are laid out,
            // getChildAt returns null and nothing is hidden.
            View lastItem = parent.getChildAt(itemCount - 1);
            if (lastItem != null) {
                HwImageView divider = lastItem.findViewById(R.id.pop_divider);
                if (divider != null) {
                    // 隐藏最后一个分割线
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();//获取可见范围内的item个数
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            HwTextView textView = child.findViewById(R.id.pop_item_text);
            // An empty or missing index list gives every row the black90 colour. With indexes [1]
            // and three rows, only row 1 gets grey75.
            if (CollectionUtils.isEmpty((Collection<?>) highlightedIndexes) || !highlightedIndexes.contains(i)) {
                textView.setTextColor(parent.getContext().getResources().getColor(R.color.hiscenario_black90));
            } else {
                textView.setTextColor(parent.getContext().getResources().getColor(R.color.hiscenario_grey75));
            }
            // 弹窗缩进
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            FindBugs.cast(lp);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lp;
            // Sets MATCH_PARENT again on each pass, so every row fills the popup's width whatever
            // its layout inflated.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            child.setLayoutParams(layoutParams);
        }
    }
}
