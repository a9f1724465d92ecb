/*
 * Sets the horizontal gaps around each item of a RecyclerView. The end gap depends on the item's
 * view holder type, and the sides swap for right-to-left layout. The stored view supplies the
 * layout direction, while the view passed to getItemOffsets is the item being spaced. Both the
 * stored view and the context must be non-null, or items get no extra offsets.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.BannerViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.SubBannerViewHolder;

/**
 * 运营横滑卡片分割线的适配
 *
 */
public class OperationSkillLandSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public Context context;
    /**
     * Only its layout direction is read. It is separate from the item views passed to
     * getItemOffsets.
     */
    public View view;

    public OperationSkillLandSpaceItemDecoration(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Spacing rules: a BannerViewHolder gets no end space. A SubBannerViewHolder gets a wide end
     * space. Any other item gets end space equal to start space.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a stored view or context, the offsets stay as super left them.
        if (this.view == null || context == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        VaLog.verbose("OperationSkillLandSpaceItemDecoration", "getItemOffsets, view: {}, position: {}, viewHolder: {}",
                view, position, viewHolder);
        // The start gap is a theme dimension, truncated to whole pixels.
        int spaceStart = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        int maxMarginEnd = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin);
        int spaceEnd;
        if (viewHolder instanceof BannerViewHolder) {
            spaceEnd = 0;
        } else if (viewHolder instanceof SubBannerViewHolder) {
            // Worked example: with a parent width of 1000 px and a margin of 40 px, the gap is 40
            // + (960 * 0.5) = 520 px, so the gap reaches past the parent's midpoint.
            spaceEnd = maxMarginEnd + (int) ((parent.getMeasuredWidth() - maxMarginEnd) * 0.5F);
        } else {
            spaceEnd = spaceStart;
        }
        int direction = this.view.getLayoutDirection();
        VaLog.verbose("OperationSkillLandSpaceItemDecoration", "currentScreenDirection : {}", direction);
        // Rect left and right are physical sides, so in right-to-left layout the start gap goes on
        // the right.
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            applyHorizontalOffsets(outRect, spaceStart, spaceEnd);
        } else {
            applyHorizontalOffsets(outRect, spaceEnd, spaceStart);
        }
    }

    public final void applyHorizontalOffsets(@NonNull Rect outRect, int start, int end) {
        outRect.left = start;
        outRect.right = end;
    }
}
