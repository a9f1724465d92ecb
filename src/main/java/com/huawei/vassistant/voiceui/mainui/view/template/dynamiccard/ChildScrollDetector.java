/*
 * Checks whether a view tree holds something that can scroll. hasScrollableChild walks all
 * descendants depth first and stops at the first one that isScrollable accepts. isScrollable
 * judges a ScrollView by its content height, a RecyclerView by its item counts, and any other view
 * by canScrollVertically in either direction.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ChildScrollDetector {

    public static boolean hasScrollableChild(@NonNull ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (isScrollable(child)) {
                return true;
            }
            // Recursion goes into a child only after the child itself has been checked, and the
            // root viewGroup passed in is never tested itself.
            if (child instanceof ViewGroup && hasScrollableChild((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollable(@NonNull View view) {
        if (view instanceof ScrollView) {
            // 判断ScrollView是否真正能滚动
            ScrollView scrollView = (ScrollView) view;
            if (scrollView.getChildCount() == 0) {
                return false;
            }
            int childHeight = scrollView.getChildAt(0).getHeight();
            int scrollViewHeight = scrollView.getHeight();
            int scrollY = scrollView.getScrollY();
            // Example: a child 800 tall in a ScrollView 500 tall returns true for any scroll
            // offset, since scrollY cannot be both at most 0 and at least 300.
            return childHeight > scrollViewHeight && !(scrollY <= 0 && scrollY >= childHeight
                    - scrollViewHeight);
        } else if (view instanceof RecyclerView) {
            // 判断RecyclerView是否真正能滚动
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager == null) {
                return false;
            }

            boolean needsScrolling = false;
            if (recyclerView.getAdapter() != null &&
                    recyclerView.getAdapter().getItemCount() > 0) {
                // getChildCount counts the views the layout manager has laid out. With 10 items
                // and 6 laid out this is true; with all 10 laid out it is false.
                int visibleItems = layoutManager.getChildCount();
                int totalItems = recyclerView.getAdapter().getItemCount();

                // 如果还有未显示的项目，说明可以滚动
                needsScrolling = visibleItems < totalItems;
            }

            // 同时用canScrollVertically作为辅助判断
            boolean canScroll = layoutManager.canScrollVertically();
            return needsScrolling && canScroll;
        }
        else {
            // 其他View类型：检测是否真的可滚动
            return view.canScrollVertically(1) || view.canScrollVertically(-1);
        }
    }
}
