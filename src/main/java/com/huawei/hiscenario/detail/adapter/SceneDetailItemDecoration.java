/*
 * Lays out and decorates the scene detail list from the ShowData list the caller passes in,
 * keeping that same reference. getItemOffsets picks each row's bottom gap from the pair of its own
 * type and the next row's type, and adds leading and trailing space. onDraw gives runs of type-1
 * rows joined top, middle and bottom borders and shows the inner divider view between members of a
 * run. onDrawOver dims rows whose actions cannot change and collapses hidden rows, covering type-2
 * rows, type-1 rows, and type-23 groups through their type-25 members. getItemOffsets and onDraw
 * change nothing while the adapter count differs from the list size.
 */
package com.huawei.hiscenario.detail.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.ArrayList;
import java.util.List;

public class SceneDetailItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared with the caller, not copied; its order must match the adapter positions.
     */
    public final List<ShowData> items;

    public SceneDetailItemDecoration(ArrayList<ShowData> items) {
        this.items = items;

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Returns the row for positions 0 to size-1. Otherwise it returns FindBugs.nullRef(), which
     * callers treat as no item; this is how list ends are detected.
     */
    @Nullable
    public final ShowData getItem(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position);
        }
        return FindBugs.nullRef();
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // When the list is missing or out of step with the adapter, the offsets stay as the base
        // class set them, which is zero on every side.
        if (items == null || state.getItemCount() != items.size()) {
            return;
        }
        int position = parent.getChildLayoutPosition(view);
        // Filters out RecyclerView.NO_POSITION (-1) for views being removed, and stale positions.
        if (position >= items.size() || position < 0) {
            return;
        }

        // Type-3 rows get 8 dp above and 40 dp below, whatever their neighbours, and skip the
        // start and end rules.
        if (getItem(position).getItemType() == 3) {
            outRect.top = SizeUtils.dp2px(8);
            outRect.bottom = SizeUtils.dp2px(40);
            return;
        }

        outRect.top = 0;
        // 列表结尾留白
        if (position + 1 >= items.size()) {
            // The last row always gets 40 dp below and returns before the start rule. So in a
            // one-row list, the single row gets no 24 dp top gap.
            outRect.bottom = SizeUtils.dp2px(40);
            return;
        }

        final ShowData currentItem = getItem(position);
        final ShowData nextItem = getItem(position + 1);
        // The next position is in range here, so this branch runs only if the list holds a null
        // element.
        if (nextItem == null) {
            outRect.bottom = SizeUtils.dp2px(0);
        } else {
            // 列表起始留白
            if (position == 0 && currentItem.getItemType() != 20) {
                outRect.top = SizeUtils.dp2px(24);
            }
            // Bottom gaps by (current, next) type: (17, 20) and (17, 17) give 12 dp; (20, 1) and
            // (1, 1) give 0 so the rows touch; (1, 21) gives 12 dp.
            if (currentItem.getItemType() == 17
                    && nextItem.getItemType() == 20) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (currentItem.getItemType() == 17
                    && nextItem.getItemType() == 17) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (currentItem.getItemType() == 20
                && nextItem.getItemType() == 1) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if (currentItem.getItemType() == 1
                && nextItem.getItemType() == 1) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if (currentItem.getItemType() == 1
                && nextItem.getItemType() == 21) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else {
                // Types 2 and 23 are treated alike. A type-21 row followed by either gets 0 dp,
                // and two of them in a row are 12 dp apart. Any other pair, for example type 2
                // followed by type 21, keeps a bottom gap of 0.
                if (currentItem.getItemType() == 21
                    && (nextItem.getItemType() == 2 || nextItem.getItemType() == 23)) {
                    outRect.bottom = SizeUtils.dp2px(0);
                    return;
                }
                if ((currentItem.getItemType() == 2 || currentItem.getItemType() == 23)
                    && (nextItem.getItemType() == 2 || nextItem.getItemType() == 23)) {
                    outRect.bottom = SizeUtils.dp2px(12);
                }
            }
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Skips the frame while the adapter and the list disagree, since positions could then
        // point at the wrong rows.
        if (state.getItemCount() != items.size()) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Not every row layout contains this divider view, so each use below checks it for
            // null.
            View divider = child.findViewById(R.id.divider);
            int position = parent.getChildLayoutPosition(child);
            final ShowData currentItem = getItem(position);
            // Only type-1 rows get border backgrounds here; other rows are left untouched.
            if (currentItem == null || currentItem.getItemType() != 1) {
                continue;
            }
            final ShowData item1 = getItem(position - 1);
            final ShowData item2 = getItem(position + 1);
            // No previous row means this is position 0. It is a lone card with no divider, unless
            // the next row is type 1: then it opens a run with the top border and its divider
            // shown.
            if (item1 == null) {
                if (item2 == null) {
                    child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                    if (null != divider) {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    if (item2.getItemType() == 1) {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top);
                        if (null != divider) {
                            divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                        if (null != divider) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // No next row means this is the last position. It closes a run with the bottom
                // border if the previous row is type 1, otherwise it is a lone card. The divider
                // is hidden in both cases.
                if (item2 == null) {
                    if (item1.getItemType() == 1) {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_bottom);
                    } else {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                    }
                    if (null != divider) {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    // Example: types [5, 1, 1, 1, 5] give position 1 the top border, position 2
                    // the middle and position 3 the bottom. The divider is visible on positions 1
                    // and 2 and hidden on position 3, so a line shows only between members of a
                    // run.
                    if (item2.getItemType() == 1 && item1.getItemType() == 1) {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_middle);
                        if (null != divider) {
                            divider.setVisibility(View.VISIBLE);
                        }
                    } else if (item2.getItemType() != 1 && item1.getItemType() == 1) {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_bottom);
                        if (null != divider) {
                            divider.setVisibility(View.GONE);
                        }
                    } else if (item2.getItemType() == 1 && item1.getItemType() != 1) {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top);
                        if (null != divider) {
                            divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                        if (null != divider) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Runs after children are drawn on each frame. It changes alpha and visibility and writes
        // the size into the child's existing RecyclerView.LayoutParams.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            if (getItem(position) == null) {
                continue;
            }
            final RecyclerView.LayoutParams params = FindBugs.cast(child.getLayoutParams());
            if (items.get(position).getItemType() == 2) {
                // Type-2 rows without an action item are left as they are, including their
                // visibility.
                if (items.get(position).getActionItem() == null) {
                    continue;
                }
                if (!items.get(position).getActionItem().isEnableChange()) {
                    // Actions that cannot be changed are dimmed to 38% opacity. Hidden rows become
                    // GONE with a 0×0 size; visible ones get wrap-content height and full width.
                    child.setAlpha(0.38F);
                } else {
                    child.setAlpha(1);
                }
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

            if (items.get(position).getItemType() == 23) {
                // A type-23 row is one view for a group. Each type-25 member that has an action
                // item rewrites the alpha, visibility and size of that whole view. So the last
                // such member in the group list sets the final state: a group whose last type-25
                // member is hidden collapses even if earlier members are shown.
                for (final ShowData bean: items.get(position).getGroupShowDataList()) {
                    if (bean.getItemType() == 25) {
                        if (bean.getActionItem() == null) {
                            continue;
                        }
                        if (!bean.getActionItem().isEnableChange()) {
                            child.setAlpha(0.38F);
                        } else {
                            child.setAlpha(1);
                        }
                        if (bean.isHide()) {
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

            // Type-1 rows only toggle visibility and size; they are never dimmed.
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
