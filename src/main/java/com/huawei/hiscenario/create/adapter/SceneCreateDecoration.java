/*
 * Sets spacing between rows of the scene creation list from the item type of each row and of the
 * row after it, and hides rows of type 22 flagged as hidden. items is assigned from outside; until
 * it is set, or while its size differs from the adapter's item count, no offsets are added. Type 3
 * rows get fixed top and bottom space, other rows get a bottom gap chosen from the current and
 * next type, and rows of type 11 or 19 are indented when a type-16 row is on screen.
 */
package com.huawei.hiscenario.create.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

/**
 * 场景创建列表的间距装饰
 */
public class SceneCreateDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must match the adapter's data one to one, since positions from the RecyclerView index
     * straight into it.
     */
    public List<ShowData> items;

    public SceneCreateDecoration() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public final ShowData getItem(int position) {
        // Positions outside the list return FindBugs.nullRef() instead of throwing; callers below
        // test the result against null.
        if(position >= items.size() || position < 0){
            return FindBugs.nullRef();
        }
        return items.get(position);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A size mismatch means the list and the adapter are out of step, so positions could point
        // at the wrong entries; no offsets are applied then.
        if (items == null || state.getItemCount() != items.size())
            return;
        int pos = parent.getChildLayoutPosition(view);
        if(pos >= items.size() || pos < 0){
            return ;
        }
        ShowData item = getItem(pos);
        // Type 3 rows get 8 dp above and 40 dp below and skip the pair rules.
        if (item.itemType == 3) {
            outRect.top = SizeUtils.dp2px(8);
            outRect.bottom = SizeUtils.dp2px(40);
            return;
        }
        outRect.top = 0;

        // Bottom gap depends on the pair of this row's type and the next row's type, and the last
        // row gets none. For example, type 16 followed by 16 gives 12 dp, 10 or 28 followed by 30
        // gives 36 dp, and a pair no branch matches keeps the zero bottom set by the base class.
        int curPos = pos, nextPos = curPos + 1;
        if (nextPos >= items.size()) {
            outRect.bottom = SizeUtils.dp2px(0);
        } else {
            ShowData curItem = getItem(curPos),
                    nextItem = getItem(nextPos);
            if (nextItem == null) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if (curItem.itemType == 0 && nextItem.itemType == 14) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (nextItem.itemType == 20 && curItem.itemType == 16) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if (curItem.itemType == 16 && nextItem.itemType == 16) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 16
                && (nextItem.itemType == 19 || nextItem.itemType == 11)) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 16 && nextItem.itemType == 9) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 14
                && (nextItem.itemType == 29 || nextItem.itemType == 11)) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if (curItem.itemType == 11 && nextItem.itemType == 9) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 11 && nextItem.itemType == 11) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 19 && nextItem.itemType == 11) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 19 && nextItem.itemType == 15) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if ((curItem.itemType == 29 || curItem.itemType == 9) && nextItem.itemType == 15) {
                outRect.bottom = SizeUtils.dp2px(12);
            } else if (curItem.itemType == 15 &&
                (nextItem.itemType == 28 || nextItem.itemType == 12 || nextItem.itemType == 23)) {
                outRect.bottom = SizeUtils.dp2px(0);
            } else if ((curItem.itemType == 10 || curItem.itemType == 28) && nextItem.itemType == 30) {
                outRect.bottom = SizeUtils.dp2px(36);
            } else if ((curItem.itemType == 12 || curItem.itemType == 23) &&
                (nextItem.itemType == 12 || nextItem.itemType == 23 || nextItem.itemType == 10)) {
                outRect.bottom = SizeUtils.dp2px(12);
            }
        }


        // If any attached row holds a type-16 item, the current row gets a 12 dp left inset when
        // its own type is 11 or 19 and none otherwise; with no type-16 row on screen the left
        // inset stays as the base class set it.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int viewType = parent.getChildLayoutPosition(child);
            ShowData showData = getItem(viewType);
            if (showData != null && showData.itemType == 16) {
                for (int ii = 0; ii < childCount; ii++) {
                    View child2 = parent.getChildAt(ii);
                    int viewType2 = parent.getChildLayoutPosition(child2);
                    int itemType = item.itemType;
                    if (itemType == 11 || itemType == 19) {
                        outRect.left = SizeUtils.dp2px(12);
                    } else {
                        outRect.left = SizeUtils.dp2px(0);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rows of type 22 marked hidden are set GONE and have their layout width and height zeroed
        // on each draw pass.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int viewType = parent.getChildLayoutPosition(view);
            ShowData showData = getItem(viewType);
            if (showData != null && showData.getItemType() == 22) {
                if (showData.isHide()) {
                    RecyclerView.LayoutParams layoutParams = FindBugs.cast(view.getLayoutParams());
                    view.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }
            }
        }
    }
}
