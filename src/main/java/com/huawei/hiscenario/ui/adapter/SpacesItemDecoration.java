/*
 * Adds top spacing above RecyclerView rows according to the ShowData at each position in dataList.
 * The first row gets 24 dp; a row of item type 3 gets 8 dp unless the row before it has item type
 * 2.
 */
package com.huawei.hiscenario.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.bean.ShowData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpacesItemDecoration.class);
    public String groupTitle;
    public List<ShowData> dataList;

    public SpacesItemDecoration(String groupTitle, List<ShowData> dataList, ScenarioDetail scenarioDetail) {
        this.groupTitle = groupTitle;
        this.dataList = dataList;
    }


    /**
     * Returns the value from FindBugs.nullRef() instead of throwing for an empty list or a
     * position outside 0 to size minus 1.
     */
    public final ShowData getShowData(int position) {
        return (ShowData) ((dataList.isEmpty() || (position >= dataList.size()) || (position < 0))
                ? FindBugs.nullRef() : dataList.get(position));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // The layout position can be RecyclerView.NO_POSITION (-1) for a view being removed; the
        // range check in getShowData covers that case.
        int position = parent.getChildLayoutPosition(view);
        ShowData showData = getShowData(position);
        if (showData == null) {

            return;
        }
        if (position == 0) {
            outRect.top = SizeUtils.dp2px(24.0F);
            return;
        }
        // E.g. a type-3 row after another type-3 row gets 8 dp, while one after a type-2 row gets
        // none.
        if (showData.itemType == 3) {
            ShowData preData = getShowData(position - 1);
            if (preData != null && preData.itemType != 2) {
                outRect.top = SizeUtils.dp2px(8.0F);
            }
        }
        if (position == dataList.size() - 2) {
            ShowData nextData = getShowData(position + 1);
            if (nextData != null && nextData.itemType == 3) {
                view.getBottom();
            }
        }
        if (groupTitle != null) {
        }
    }
}
