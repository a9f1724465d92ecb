/* Stand-in for the phone maker's UI kit helper HwScrollbarHelper (com.huawei.uikit.hwscrollbarview.widget); no registry serves it. Binding hands the scrolling view its own stock scroll bar in place of the separate HwScrollbarView, which is hidden. */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class HwScrollbarHelper {
    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        return bind(recyclerView, scrollbarView);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView,
            boolean isAutoHide) {
        return bind(recyclerView, scrollbarView);
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        return bind(scrollView, scrollbarView);
    }

    private static boolean bind(View view, HwScrollbarView scrollbarView) {
        if (view == null) {
            return false;
        }
        view.setVerticalScrollBarEnabled(true);
        if (scrollbarView != null) {
            scrollbarView.setVisibility(View.GONE);
        }
        return true;
    }
}
