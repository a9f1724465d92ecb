/* Stand-in for the phone maker's UI kit helper HwChainAnimationHelper (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. The maker's chained item motion while scrolling is not drawn: items scroll as stock RecyclerView items do. */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HwChainAnimationHelper {
    public HwChainAnimationHelper(int maxOffset, int orientation) {
    }

    public void attachToRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
