/*
 * Shows recommended cities in a row-based grid whose layout and item width depend on the screen's
 * column setup. The constructor picks the big or normal row layout once. updateItemWidth must then
 * be called with the RecyclerView's width before rows are bound, because convert applies that
 * stored width to each row's frame and sets a selected or unselected background from the city's
 * flag.
 */
package com.huawei.hiscenario.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * adapter
 */
public class RecommendCitiesAdapter extends BaseQuickAdapter<RecommendCitiesAdapter.RecommendCity, BaseViewHolder> {
    public AutoScreenColumn screenColumn;
    /**
     * Stays 0 until updateItemWidth runs, so rows bound before that get a zero-width frame.
     */
    public int itemWidth;

    public RecommendCitiesAdapter(List<RecommendCity> data, AutoScreenColumn screenColumn) {
        // The layout is fixed when the adapter is built; a later change in column mode does not
        // switch it.
        super(AppInstallChecker.isBigColumnLayout(screenColumn)
                ? R.layout.hiscenario_layout_recyclerview_cities_big
                : R.layout.hiscenario_layout_recyclerview_cities, data);
        this.screenColumn = screenColumn;
    }

    /**
     * update item width.
     *
     * @param recyclerWidth
     */
    public void updateItemWidth(int recyclerWidth) {
        // Takes away 24 dp and both side card margins, then splits the rest four ways. With 1080
        // px, 24 dp equal to 72 px and 48 px margins, (1080 - 72 - 96) / 4 = 228.
        itemWidth = (recyclerWidth - SizeUtils.dp2px(24.0f)
                - screenColumn.getCardLRMargin() * 2) / 4;
        // The big-column layout splits the same space three ways instead: (1080 - 72 - 96) / 3 =
        // 304 px. Integer division drops any remainder.
        if (AppInstallChecker.isBigColumnLayout(screenColumn)) {
            itemWidth = (recyclerWidth - SizeUtils.dp2px(24.0f)
                    - screenColumn.getCardLRMargin() * 2) / 3;
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendCity item) {
        helper.setText(R.id.tv_city, item.cityName);

        // Changes the existing LayoutParams in place without calling setLayoutParams; the new
        // width takes effect on the row's next layout pass.
        helper.getView(R.id.layout_frame).getLayoutParams().width = this.itemWidth;
        boolean isSelected = item.isSelected;
        HwImageView viewOccupy = helper.getView(R.id.im_current_loc_bg);
        viewOccupy.setBackgroundResource(isSelected
                ? R.drawable.hiscenario_background_rectangle_selected
                : R.drawable.hiscenario_background_rectangle_unselected);
    }

    /**
     * recommendCities
     */
    @EqualsAndHashCode
    @ToString
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    public static class RecommendCity {
        /**
         * Lombok generates equals, hashCode, toString, both constructors and a builder from these
         * two fields.
         */
        public String cityName;
        public boolean isSelected;
    }
}
