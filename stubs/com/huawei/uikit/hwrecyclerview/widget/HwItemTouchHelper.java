/* Stand-in for the phone maker's UI kit helper HwItemTouchHelper (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. An androidx ItemTouchHelper. */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.ItemTouchHelper;

public class HwItemTouchHelper extends ItemTouchHelper {
    public HwItemTouchHelper(HwItemTouchHelperEx.Callback callback) {
        super(callback);
    }
}
