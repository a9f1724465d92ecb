/*
 * Shows a list of RecommendPreference entries, each as its name text over a background that marks
 * whether it is selected. The item layout is picked once in the constructor, from
 * ScenarioCommonUtil.isNormalInFontScaleL(autoScreenColumn): the big layout when it is true, the
 * normal one otherwise.
 */
package com.huawei.hiscenario.features.recommend.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.recommend.RecommendPreference;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

public class SceneRecommendAdapter extends BaseQuickAdapter {
    public SceneRecommendAdapter(List<RecommendPreference> list, AutoScreenColumn autoScreenColumn) {
        // The layout is fixed for the adapter's lifetime, so a later change that would alter the
        // column check only takes effect once a new adapter is built.
        super(ScenarioCommonUtil.isNormalInFontScaleL(autoScreenColumn)
                ? R.layout.hiscenario_recyclerview_preference_big_layout
                : R.layout.hiscenario_recycleview_preference_layout, list);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder baseViewHolder, Object obj) {
        RecommendPreference recommendPreference = (RecommendPreference) obj;
        baseViewHolder.setText(R.id.tv_preference, recommendPreference.getPreferenceName());
        View hwImageView = (HwImageView) baseViewHolder.getView(R.id.im_current_preference_bg);
        // Each branch sets a drawable because bound views are reused, and a reused view would
        // otherwise keep the previous item's selected look.
        if (recommendPreference.isSelected()) {
            hwImageView.setBackgroundResource(R.drawable.hiscenario_background_rectangle_selected);
        } else {
            hwImageView.setBackgroundResource(R.drawable.hiscenario_background_rectangle_unselected);
        }
    }
}
