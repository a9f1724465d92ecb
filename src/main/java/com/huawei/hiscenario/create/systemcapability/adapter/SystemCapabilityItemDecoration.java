/*
 * Adds bottom spacing between the rows of the capability list: 12dp under ordinary rows, and none
 * under group titles or under the row just before a title. When layoutMode is not 1, every row
 * gets no offset. Offsets apply only while items is set and its size matches the RecyclerView
 * state's item count.
 */
package com.huawei.hiscenario.create.systemcapability.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;

import java.util.List;

public class SystemCapabilityItemDecoration extends RecyclerView.ItemDecoration {

    public List<SystemCapabilityItemInfo> items = null;

    public int layoutMode = 1;

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A stale or missing list leaves the offsets as the superclass set them, so no index is
        // read from the wrong list.
        if (items == null || state.getItemCount() != items.size()) {
            return;
        }
        int viewPos = parent.getChildLayoutPosition(view);
        if (viewPos < 0 || viewPos >= items.size()) {
            return;
        }
        if (layoutMode != 1) {
            outRect.setEmpty();
            return;
        }
        // 分组标题及紧挨标题之前的条目不留底部间距
        if (items.get(viewPos).getUiType() == UIListMetaInfo.UIType.groupTitle) {
            outRect.setEmpty();
        } else if (viewPos + 1 < items.size()
            && items.get(viewPos + 1).getUiType() == UIListMetaInfo.UIType.groupTitle) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, SizeUtils.dp2px(12));
        }
    }
}
