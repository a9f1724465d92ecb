/*
 * Splits home_card_item_margin into half-widths placed on alternating item positions so adjacent
 * pairs share one full gap. Odd positions get the half on their start side, even ones on their end
 * side, mirrored for right-to-left layouts.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class OperationCardSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "OperationCardSpaceItemDecoration";

    public Context context;
    public View containerView;

    public OperationCardSpaceItemDecoration(Context context, View containerView) {
        this.context = context;
        this.containerView = containerView;
    }

    public final void setOffsets(@NonNull Rect outRect, int position, int space, boolean isRtl) {
        // True for odd positions. With a 16 px margin (space 8), position 3 in LTR gets left 8,
        // right 0. A NO_POSITION of -1 gives 0 here and is treated as even.
        if ((position % 2) + 1 == 2) {
            outRect.left = isRtl ? 0 : space;
            outRect.right = isRtl ? space : 0;
        } else {
            outRect.left = isRtl ? space : 0;
            outRect.right = isRtl ? 0 : space;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (containerView == null || context == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        int space = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin) / 2;
        // Any direction other than LTR takes the RTL branch.
        int layoutDirection = containerView.getLayoutDirection();
        VaLog.d(TAG, "currentScreenDirection : {}", layoutDirection);
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            setOffsets(outRect, position, space, false);
        } else {
            setOffsets(outRect, position, space, true);
        }
    }
}
