/*
 * Insets the toolbar content container by the screen column's card left/right margin on both
 * sides. The horizontal edge margin hook is overridden with an empty body, so no edge margins are
 * applied here.
 */
package com.huawei.wisescenario.musiclight;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;

public class ToolbarActivity extends AutoResizeToolbarActivity {

    @Override
    public void applyToolbarContentMargin() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        FindBugs.cast(params);
        // The container's parent must supply LinearLayout.LayoutParams, otherwise this cast
        // throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        layoutParams.setMarginStart(screenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(screenColumn.getCardLRMargin());
    }

    @Override
    public void applyHorizontalEdgeMargins(RelativeLayout.LayoutParams params) {
    }

}
