/*
 * Renders the scene-data sync tips row for the SCENE_DATA_SYNC_TIPS card type by copying the
 * card's tip title and tip content into the two text views of its layout.
 */
package com.huawei.hiscenario.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

/**
 * scene data sync tips from
 *
 */
public class SceneDataSyncTipsProvider extends BaseItemProvider<MineUICard> {
    @Override
    public int getItemViewType() {
        return CardType.SCENE_DATA_SYNC_TIPS.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_scene_data_sync_tips;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MineUICard mineUICard) {
        // The title and the content come from separate card fields and are set independently; no
        // check is made for empty values.
        TextView tips = baseViewHolder.getView(R.id.tv_scene_data_sync_tips_title);
        tips.setText(mineUICard.getSceneDataSyncTipsTitle());
        TextView tips1 = baseViewHolder.getView(R.id.tv_scene_data_sync_tips_content);
        tips1.setText(mineUICard.getSceneDataSyncTipsContent());
    }
}
