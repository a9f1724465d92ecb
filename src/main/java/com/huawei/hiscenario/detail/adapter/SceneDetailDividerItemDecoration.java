/*
 * Sets spacing, border backgrounds, visibility and dimming for the detail list's rows, based on
 * each row's item type and its neighbours. It reads the same ShowData list the caller passes in
 * and keeps that list as given. getItemOffsets spaces the rows. onDraw gives consecutive type-1
 * rows joined top, middle and bottom borders. onDrawOver dims type-2 rows and collapses hidden
 * type-1 and type-2 rows. The list must stay in step with the adapter, because every pass indexes
 * it by layout position.
 */
package com.huawei.hiscenario.detail.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

public class SceneDetailDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared with the caller, not copied, so changes the owner makes are seen on the next layout
     * or draw pass.
     */
    public final List<ShowData> items;

    public SceneDetailDividerItemDecoration(List<ShowData> items) {
        this.items = items;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Gives the row for positions 0 to size-1. Otherwise it returns FindBugs.nullRef(), which
     * every caller here treats as no item, so neighbour lookups at -1 or size do not throw.
     */
    @Nullable
    public final ShowData getItem(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return FindBugs.nullRef();
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
        final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view being removed can report RecyclerView.NO_POSITION (-1); getItem then yields no
        // item and the method returns early.
        int position = parent.getChildLayoutPosition(view);
        // 第一个
        if (position == 0) {
            // The first row gets only a 24 dp top gap and no bottom gap, whatever its type.
            outRect.top = SizeUtils.dp2px(24);
            return;
        }
        final ShowData item = getItem(position);
        if (item == null) {
            return;
        }
        // Type-3 rows get 8 dp above and 40 dp below, without looking at neighbours.
        if (item.getItemType() == 3) {
            outRect.top = SizeUtils.dp2px(8);
            outRect.bottom = SizeUtils.dp2px(40);
            return;
        } else {
            final ShowData nextItem = getItem(position + 1);
            // Example: types [2, 1, 1, 4] give position 1 a 1 dp bottom gap because the next row
            // is also type 1, and position 2 a 12 dp gap. A last row has no next item, so it gets
            // 12 dp.
            if (item.getItemType() == 1 && nextItem != null && nextItem.getItemType() == 1) {
                // view紧贴在一起
                outRect.bottom = SizeUtils.dp2px(1);
            } else {
                // 其它
                outRect.bottom = SizeUtils.dp2px(12);
            }
        }
    }

    @Override
    public final void onDraw(Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // If the adapter count and the list size differ, positions would index a stale list, so no
        // backgrounds are changed on this frame.
        if (state.getItemCount() != items.size()) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            final ShowData item = getItem(position);
            // Hidden rows and rows of types 3, 6, 8, 13, 20 and 21 keep the background their own
            // layout gives them.
            if (item == null
                || items.get(position).isHide()
                || items.get(position).getItemType() == 3
                || items.get(position).getItemType() == 6
                || items.get(position).getItemType() == 8
                || items.get(position).getItemType() == 13
                || items.get(position).getItemType() == 20
                || items.get(position).getItemType() == 21) {
                continue;
            }
            // The previous and next rows are null at the list ends.
            final ShowData item1 = getItem(position - 1);
            final ShowData item2 = getItem(position + 1);
            if (item.getItemType() == 1) {
                // Example: types [2, 1, 1, 1, 2] give position 1 the top border, position 2 the
                // middle and position 3 the bottom. When no branch matches, for instance a first
                // row followed by a type-1 row, the view keeps its current background.
                if (item1 != null && item1.getItemType() == 1 && item2 != null && item2.getItemType() == 1) {
                    // 中间
                    child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_middle);
                } else if (item1 != null && item1.getItemType() != 1 && item2 != null && item2.getItemType() != 1) {
                    child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                } else if (item1 != null && item1.getItemType() != 1) {
                    // 上面
                    child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top);
                } else if (item2 != null && item2.getItemType() != 1) {
                    // 底部
                    child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_bottom);
                }
            } else {
                // 单独的
                child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
            }
        }
    }

    /**
     * Runs after children are drawn on each frame. It changes alpha and visibility and writes the
     * size into the child's existing LayoutParams, which a RecyclerView child always carries.
     */
    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            final ShowData item = getItem(position);
            if (item == null) {
                continue;
            }
            final RecyclerView.LayoutParams params = FindBugs.cast(child.getLayoutParams());
            if (items.get(position).getItemType() == 2) {
                // Type-2 rows without an action item are skipped completely, including the hide
                // handling.
                if (items.get(position).getActionItem() == null) {
                    continue;
                }
                if (!items.get(position).getActionItem().isEnableChange()) {
                    // Rows whose action cannot be changed are dimmed to 38% opacity.
                    child.setAlpha(0.38f);
                } else {
                    child.setAlpha(1);
                }
                if (items.get(position).isHide()) {
                    // Hidden rows are made GONE and given a 0×0 size so they take no space.
                    // Showing them again restores wrap-content height and full width.
                    child.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setVisibility(View.VISIBLE);
                }
            }
            // Type-1 rows only toggle visibility; they are never dimmed.
            if (items.get(position).getItemType() == 1) {
                if (items.get(position).isHide()) {
                    child.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
