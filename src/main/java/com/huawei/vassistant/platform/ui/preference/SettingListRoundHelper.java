/*
 * Clips a list view to a rounded rectangle inset from both sides, so the list looks like a card
 * whose top corners are rounded. setRoundOutlineToRecyclerView applies the outline to the view it
 * is given. setRoundOutlineToRootView first finds android.R.id.list_container under a root view,
 * then installs the same outline on it.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class SettingListRoundHelper {
    private static final String TAG = "SettingListRoundHelper";

    public static void setRoundOutlineToRecyclerView(View recyclerView) {
        if (recyclerView == null) {
            VaLog.i(TAG, "setOutlineToRecyclerView recyclerView null");
            return;
        }

        // Clipping must be switched on for the outline to cut the content; without it the outline
        // would only shape shadows.
        recyclerView.setClipToOutline(true);
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The dimensions are read every time the outline is queried, so they follow the
                // current resources.
                int cardRadius = view.getResources().getDimensionPixelOffset(R.dimen.card_radius);
                int defaultEdgeMargin = view.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
                // The bottom edge is pushed cardRadius past the view height, so the lower corners
                // fall outside the view and only the top corners look rounded. Example: width
                // 1080, margin 24, height 2000 and radius 16 give the rect 24, 0, 1056, 2016.
                outline.setRoundRect(defaultEdgeMargin, 0, view.getWidth() - defaultEdgeMargin, view.getHeight() + cardRadius, cardRadius);
            }
        });
    }

    public static void setRoundOutlineToRootView(View rootView) {
        if (rootView == null) {
            VaLog.i(TAG, "setOutlineToRootView rootView null");
            return;
        }

        // A root without the list container is left untouched.
        View recyclerView = rootView.findViewById(android.R.id.list_container);
        if (recyclerView == null) {
            return;
        }
        recyclerView.setClipToOutline(true);
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int cardRadius = view.getResources().getDimensionPixelOffset(R.dimen.card_radius);
                int defaultEdgeMargin = view.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
                outline.setRoundRect(defaultEdgeMargin, 0, view.getWidth() - defaultEdgeMargin, view.getHeight() + cardRadius, cardRadius);
            }
        });
    }
}
