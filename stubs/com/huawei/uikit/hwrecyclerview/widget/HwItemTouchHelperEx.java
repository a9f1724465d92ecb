/* Stand-in for the phone maker's UI kit helper HwItemTouchHelperEx (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. Its Callback is an androidx ItemTouchHelper.Callback that moves nothing unless told. */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HwItemTouchHelperEx {
    public abstract static class Callback extends ItemTouchHelper.Callback {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            return false;
        }
    }
}
