/*
 * Styles a popup list's rows while they are drawn. The divider in the row at the last item's index
 * is hidden, rows whose child index appears in the highlight list get grey text and the rest
 * black, and every row is stretched to the list's full width.
 */
package com.huawei.hiscenario.create.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class PopDividerItemDecoration extends RecyclerView.ItemDecoration {

    public final List<String> items;
    public final List<Integer> highlightPositions;

    public PopDividerItemDecoration(List<String> items, ArrayList<Integer> highlightPositions) {
        this.items = items;
        this.highlightPositions = highlightPositions;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Uses the data size rather than the attached child count: with 4 items the divider of
        // child index 3 is hidden, and nothing is hidden when that child is not attached.
        int childCount = items.size();
        if (childCount <= 0) {
            return;
        }
        if (parent != null) {
            View view = parent.getChildAt(childCount - 1);
            if (view != null) {
                HwImageView divider = view.findViewById(R.id.pop_divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Indexes here are child indexes among attached views, so a highlight entry of 1 greys the
        // second visible row.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            HwTextView tv = view.findViewById(R.id.pop_item_text);
            if (!CollectionUtils.isEmpty(highlightPositions) && highlightPositions.contains(i)) {
                tv.setTextColor(
                        parent.getContext().getResources().getColor(R.color.hiscenario_grey75));
            } else {
                tv.setTextColor(
                        parent.getContext().getResources().getColor(R.color.hiscenario_black90));
            }
            // Width is forced to MATCH_PARENT on every pass so each row spans the popup.
            RecyclerView.LayoutParams layoutParams = FindBugs.cast(view.getLayoutParams());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
    }
}
