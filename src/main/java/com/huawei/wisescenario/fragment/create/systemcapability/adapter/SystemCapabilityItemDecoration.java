/*
 * Puts a 12dp gap under system capability rows when mode is 1, except under group titles and the
 * row just above each title; any other mode clears the offset. Callers set items and mode, and
 * offsets apply only while that list matches the RecyclerView's item count.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;

import java.util.List;

/**
 * 系统能力列表项间距
 */
public class SystemCapabilityItemDecoration extends RecyclerView.ItemDecoration {
    public List<SystemCapabilityItemInfo> items = null;

    public int mode = 1;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A missing list, or one whose size differs from the adapter's count, leaves the default
        // offsets.
        if (items == null || state.getItemCount() != items.size()) {
            return;
        }

        int position = parent.getChildLayoutPosition(view);
        if (position >= items.size()) {
            return;
        }
        boolean setBottomSpace = true;
        // Example: for rows A, title, B, C, only B and C get the 12dp bottom gap.
        if (mode == 1) {
            // 分组标题及其前一项不留底部间距
            if (items.get(position).getUiType() == UIListMetaInfo.UIType.groupTitle) {
                setBottomSpace = false;
            } else if (position + 1 < items.size()
                && items.get(position + 1).getUiType() == UIListMetaInfo.UIType.groupTitle) {
                setBottomSpace = false;
            }
            if (setBottomSpace) {
                outRect.set(0, 0, 0, CollectionUtils.dpToPx(12));
                return;
            }
        }
        outRect.setEmpty();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItems(List<SystemCapabilityItemInfo> items) {
        this.items = items;
    }
}
