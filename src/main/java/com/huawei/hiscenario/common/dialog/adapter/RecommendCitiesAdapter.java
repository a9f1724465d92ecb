/*
 * Shows recommended cities as cards with a selected or unselected background. The layout is chosen
 * once, from the font-scale check on AutoScreenColumn, and each bind applies the shared cardWidth
 * to the card frame.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public class RecommendCitiesAdapter extends BaseQuickAdapter<RecommendCitiesAdapter.RecommendCity, BaseViewHolder> {
    public final AutoScreenColumn autoScreenColumn;
    /**
     * Card width in pixels, applied on every bind. It starts at 0, so it must be set before rows
     * are bound, and rows need a rebind to pick up a change.
     */
    public int cardWidth;

    public RecommendCitiesAdapter(List<RecommendCity> data, AutoScreenColumn autoScreenColumn) {
        super(ScenarioCommonUtil.isNormalInFontScaleL(autoScreenColumn)
                ? R.layout.hiscenario_layout_recyclerview_cities_big
                : R.layout.hiscenario_layout_recyclerview_cities, data);
        this.autoScreenColumn = autoScreenColumn;
    }

    @Override
    public final void convert(@NonNull BaseViewHolder helper, RecommendCity item) {
        helper.setText(R.id.tv_city, item.cityName);
        helper.getView(R.id.layout_frame).getLayoutParams().width = cardWidth;
        HwImageView imTemplateBg = helper.getView(R.id.im_current_loc_bg);
        // The selection state is read only from the item, so changing isSelected needs a notify to
        // redraw the background.
        if (item.isSelected) {
            imTemplateBg.setBackgroundResource(R.drawable.hiscenario_background_rectangle_selected);
        } else {
            imTemplateBg.setBackgroundResource(R.drawable.hiscenario_background_rectangle_unselected);
        }
    }


    /**
     * Lombok generates accessors, equals and hashCode, plus a constructor taking cityName and
     * isSelected in that order.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static final class RecommendCity {
        public String cityName;
        public boolean isSelected;
    }
}
