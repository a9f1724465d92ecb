/*
 * Decorates the scene-detail list from a ShowData list whose indices match adapter positions one
 * to one, with no header offset. getItemOffsets sets the bottom spacing for each row, onDraw gives
 * visible action rows a bordered background, and onDrawOver, which runs after the children are
 * drawn, sets alpha and collapses or restores rows of types 1 and 2 according to their hide flags.
 * All three passes look up rows through getShowData and skip positions it does not resolve.
 */
package com.huawei.hiscenario.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

public class SceneDetailDividerItemDecoration extends RecyclerView.ItemDecoration {
    public Paint paint;

    public List<ShowData> items;

    public SceneDetailDividerItemDecoration(List items) {
        this.items = items;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only draws when the adapter count equals the list size, since pos indexes items
        // directly.
        if (state.getItemCount() != items.size()) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildLayoutPosition(child);
            ShowData showData = getShowData(pos);
            if (showData == null) {
                continue;
            }
            // Visible rows whose type is not 1, 3, 6, 8, 13 or 17 receive the top-and-bottom
            // border background; other rows are left as they are, not reset.
            if (!items.get(pos).isHide() && items.get(pos).getItemType() != 3 &&
                    items.get(pos).getItemType() != 6 && items.get(pos).getItemType() != 8 &&
                    items.get(pos).getItemType() != 13 && items.get(pos).getItemType() != 1 &&
                    items.get(pos).getItemType() != 17) {
                child.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
            }
        }
    }

    /**
     * Positions outside the list yield FindBugs.nullRef(), which every caller tests against null
     * before use.
     */
    public final ShowData getShowData(int position) {
        return position < items.size() && position >= 0 ? items.get(position) :
                FindBugs.nullRef();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildLayoutPosition(view);
        ShowData showData = getShowData(pos);
        if (showData == null) {
            return;
        }
        // Bottom gap in dp, converted to pixels at the end: 12 by default, 40 for type 3, and 48
        // for a type-2 row directly followed by a type-1 row. E.g. rows [2, 1] give the first row
        // a 48dp gap, while rows [2, 2] give it 12dp.
        float bottom = 12f;
        if (showData.itemType == 3) {
            bottom = 40f;
        } else {
            ShowData nextShowData = getShowData(pos + 1);
            if (showData.itemType == 2 && nextShowData != null && nextShowData.itemType == 1) {
                bottom = 48f;
            }
        }
        outRect.bottom = SizeUtils.dp2px(bottom);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildLayoutPosition(child);
            ShowData showData = getShowData(pos);
            if (showData == null) {
                continue;
            }
            RecyclerView.LayoutParams buttonLayoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            FindBugs.cast(buttonLayoutParams);
            // Type-2 rows are dimmed to 0.38 alpha unless their action item can change and is not
            // grayed and sunk; a row with no action item is skipped entirely, including the hide
            // handling below.
            if (items.get(pos).getItemType() == 2) {
                if (items.get(pos).getActionItem() == null) {
                    continue;
                }
                child.setAlpha(items.get(pos).getActionItem().isEnableChange() &&
                        !items.get(pos).getActionItem().isGrayAndSink() ? 1f : 0.38f);
                // Hiding sets GONE and shrinks the params to 0x0; showing restores wrap-content
                // height and match-parent width, so a row can switch back and forth on later
                // frames.
                if (items.get(pos).isHide()) {
                    child.setVisibility(View.GONE);
                    buttonLayoutParams.height = 0;
                    buttonLayoutParams.width = 0;
                } else {
                    buttonLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setVisibility(View.VISIBLE);
                }
            }
            // Type-1 rows get the same hide and show handling without any alpha change.
            if (items.get(pos).getItemType() == 1) {
                if (items.get(pos).isHide()) {
                    child.setVisibility(View.GONE);
                    buttonLayoutParams.height = 0;
                    buttonLayoutParams.width = 0;
                } else {
                    buttonLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
