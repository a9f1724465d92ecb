/*
 * Card adapter that renders each scenario brief through the parent CardAdapter and then hides the
 * menu hot zone view on every bound card.
 */
package com.huawei.hiscenario.create.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import java.util.List;

public class SceneEnableCardAdapter extends CardAdapter {
    public SceneEnableCardAdapter(Context ctx, List cards) {
        super(ctx, cards);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder holder, ScenarioBrief item) {
        // Routes the holder-first callback to the brief-first overload, so both paths hide the hot
        // zone.
        convert(item, holder);
    }

    @Override
    public final void convert(ScenarioBrief brief, @NonNull BaseViewHolder holder) {
        super.convert(brief, holder);
        ((FrameLayout) holder.getView(R.id.menu_hot_zone)).setVisibility(View.GONE);
    }
}
