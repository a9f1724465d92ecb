/*
 * Gives capability rows a grouped-card look: consecutive rows of one category read as a single
 * card, with 6dp gaps between categories. getItemOffsets sets the spacing through setTopMargin and
 * setBottomMargin, while onDraw picks each row's background and divider from its neighbours. Both
 * read dataList, so setDataList must be given the adapter's list first. On pad or spread screens
 * every row is spaced and styled on its own.
 */
package com.huawei.hiscenario.create.page.category;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;

import java.util.List;
import java.util.Objects;

public class AbilityDecoration extends RecyclerView.ItemDecoration {
    /**
     * Spacing in dp; every use converts it with SizeUtils.dp2px.
     */
    private static final int COMMON_MARGIN = 6;
    /**
     * Must list the adapter's rows in the same order. Both callbacks index it by layout position
     * and do nothing while it is null or its size differs from the state's item count.
     */
    private List<CreateCapabilityBean> dataList;

    /**
     * A position off either end, such as -1 before the first row, yields FindBugs.nullRef()
     * instead of throwing; onDraw reads a null result as no neighbour on that side.
     */
    private CreateCapabilityBean getItemData(int position) {
        if (position >= this.dataList.size() || position < 0) {
            return (CreateCapabilityBean) FindBugs.nullRef();
        }
        return this.dataList.get(position);
    }

    /**
     * A 6dp gap goes below the row at position when it is last, has item type 3, or the row at
     * nextPosition is in another category. Otherwise bottom keeps the zero set by the default
     * offsets, so rows inside a group touch.
     */
    private void setBottomMargin(int nextPosition, int position, Rect rect) {
        if (nextPosition >= this.dataList.size()) {
            rect.bottom = SizeUtils.dp2px(COMMON_MARGIN);
            return;
        }
        CreateCapabilityBean createCapabilityBean = this.dataList.get(position);
        if (createCapabilityBean.getItemType() == 3) {
            rect.bottom = SizeUtils.dp2px(COMMON_MARGIN);
            return;
        }
        if (!Objects.equals(createCapabilityBean.getCategory(), this.dataList.get(nextPosition).getCategory())) {
            rect.bottom = SizeUtils.dp2px(COMMON_MARGIN);
        }
    }

    private void setLineGone(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    private void setLineVisible(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setBottomMargin with the previous position, so position 0 passes -1 and always gets
     * the 6dp top gap.
     */
    private void setTopMargin(int previousPosition, int position, Rect rect) {
        if (previousPosition < 0) {
            rect.top = SizeUtils.dp2px(COMMON_MARGIN);
            return;
        }
        CreateCapabilityBean createCapabilityBean = this.dataList.get(position);
        if (createCapabilityBean.getItemType() == 3) {
            rect.top = SizeUtils.dp2px(COMMON_MARGIN);
            return;
        }
        if (!Objects.equals(createCapabilityBean.getCategory(), this.dataList.get(previousPosition).getCategory())) {
            rect.top = SizeUtils.dp2px(COMMON_MARGIN);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        // The default offsets are all zero, so any side the helpers leave alone gets no gap.
        super.getItemOffsets(rect, view, recyclerView, state);
        // In this mode spacing ignores category: every row gets 6dp on all four sides.
        if (DensityUtils.isPad(recyclerView.getContext()) || DensityUtils.isScreenSpreaded(recyclerView.getContext())) {
            rect.set(SizeUtils.dp2px(COMMON_MARGIN), SizeUtils.dp2px(COMMON_MARGIN), SizeUtils.dp2px(COMMON_MARGIN), SizeUtils.dp2px(COMMON_MARGIN));
            return;
        }
        List<CreateCapabilityBean> list = this.dataList;
        // While the sizes differ, positions could point at the wrong rows, so offsets stay zero
        // until setDataList catches up.
        if (list == null || state.getItemCount() != this.dataList.size()) {
            return;
        }
        int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
        if (childLayoutPosition >= this.dataList.size()) {
            return;
        }
        // Example with categories A, A, B: row 0 gets top 6dp (no previous row) and bottom 0 (next
        // is also A). Row 1 gets top 0 and bottom 6dp. Row 2 gets 6dp on both sides, so 12dp
        // separates the two groups.
        setTopMargin(childLayoutPosition - 1, childLayoutPosition, rect);
        setBottomMargin(childLayoutPosition + 1, childLayoutPosition, rect);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        List<CreateCapabilityBean> list = this.dataList;
        if (list == null || state.getItemCount() != this.dataList.size()) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            View line = childAt.findViewById(R.id.line);
            int childLayoutPosition = recyclerView.getChildLayoutPosition(childAt);
            CreateCapabilityBean itemData = getItemData(childLayoutPosition);
            if (itemData != null && itemData.getItemType() == 3) {
                continue;
            }
            if (DensityUtils.isPad(recyclerView.getContext()) || DensityUtils.isScreenSpreaded(recyclerView.getContext())) {
                childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                setLineGone(line);
            } else {
                // Neighbours come from dataList by layout position, not from the attached
                // children, so a card edge is chosen correctly even when the adjacent row is
                // scrolled off screen.
                CreateCapabilityBean nextItem = getItemData(childLayoutPosition + 1);
                CreateCapabilityBean previousItem = getItemData(childLayoutPosition - 1);
                // First row: it stands alone when it is also the last row or the next row is in
                // another category; otherwise it opens a group and shows its divider.
                if (previousItem == null) {
                    if (nextItem == null || (itemData != null
                        && !Objects.equals(itemData.getCategory(), nextItem.getCategory()))) {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                        setLineGone(line);
                    } else {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top);
                        setLineVisible(line);
                    }
                } else if (nextItem == null) {
                    if (Objects.equals(itemData.getCategory(), previousItem.getCategory())) {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_bottom);
                    } else {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                    }
                    setLineGone(line);
                } else if (Objects.equals(itemData.getCategory(), previousItem.getCategory())) {
                    if (Objects.equals(itemData.getCategory(), nextItem.getCategory())) {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_middle);
                        setLineVisible(line);
                    } else {
                        childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_bottom);
                        setLineGone(line);
                    }
                } else if (Objects.equals(itemData.getCategory(), nextItem.getCategory())) {
                    childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top);
                    setLineVisible(line);
                } else {
                    childAt.setBackgroundResource(R.drawable.hiscenario_item_detail_action_background_border_top_bottom);
                    setLineGone(line);
                }
            }
        }
    }

    /**
     * Stored by reference, not copied. Nothing is invalidated here, so the new list takes effect
     * on the next layout or draw pass.
     */
    public void setDataList(List<CreateCapabilityBean> list) {
        this.dataList = list;
    }
}
