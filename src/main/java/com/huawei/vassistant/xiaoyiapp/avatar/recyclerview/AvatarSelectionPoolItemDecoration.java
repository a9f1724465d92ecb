/*
 * Adds horizontal gaps around list items: the first item gets a leading gap, the last a trailing
 * gap, and every other item a trailing gap of itemSpacing, with sides mirrored when the default
 * locale is right-to-left.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.recyclerview;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * AvatarSelectionPoolItemDecoration
 *
 */
public class AvatarSelectionPoolItemDecoration extends RecyclerView.ItemDecoration {
    public int firstItemSpacing;
    public int lastItemSpacing;
    public int itemSpacing;

    /**
     * AvatarSelectionPoolItemDecoration
     *
     * @param firstItemSpacing firstItemSpacing
     * @param lastItemSpacing  lastItemSpacing
     * @param itemSpacing      itemSpacing
     */
    public AvatarSelectionPoolItemDecoration(int firstItemSpacing, int lastItemSpacing, int itemSpacing) {
        this.firstItemSpacing = firstItemSpacing;
        this.lastItemSpacing = lastItemSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example, left-to-right with first=16, last=24, spacing=8 and three items: item 0 gets
        // left 16 and right 8, item 1 right 8, item 2 right 24; a single item gets both 16 and 24.
        if (isRtl()) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = firstItemSpacing;
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = lastItemSpacing;
            } else {
                outRect.left = itemSpacing;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = firstItemSpacing;
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = lastItemSpacing;
            } else {
                outRect.right = itemSpacing;
            }
        }
    }

    public final boolean isRtl() {
        // Direction comes from the default locale, not from the RecyclerView's own layout
        // direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
