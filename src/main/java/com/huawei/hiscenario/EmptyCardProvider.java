package com.huawei.hiscenario;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

/**
 * The tips card that offers to add the scenes recommended for new devices.
 */
public class EmptyCardProvider extends BaseItemProvider<MineUICard> {
    @Override
    public int getItemViewType() {
        return CardType.RECOMMEND_SCENE_TIPS.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_card_recommend_scene_tips;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineUICard item) {
        if (item.getRecommendedSceneTips() != 0) {
            helper.setText(R.id.tv_recommend_scene_tips, item.getRecommendedSceneTips());
        }
    }
}
