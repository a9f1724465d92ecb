/*
 * Adds horizontal spacing around reference cards: each item gets the card-start dimension on its
 * trailing side, and the first item also gets it on its leading side, mirrored for right-to-left
 * languages. The recyclerView field must be set before layout, because its context supplies the
 * dimension.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.platform.ui.R;

class ReferenceRecyclerview$1 extends RecyclerView.ItemDecoration {
    /**
     * Must be assigned before the first layout pass, since getItemOffsets uses it.
     */
    public ReferenceRecyclerview recyclerView;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int space = recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_start);
        boolean isRtl = LanguageUtils.isRtlLanguage();

        // The first item gets spacing on its leading side as well
        if (isRtl) {
            outRect.left = space;
            outRect.right = position == 0 ? space : 0;
        } else {
            outRect.left = position == 0 ? space : 0;
            outRect.right = space;
        }
    }
}
