/*
 * Binds each scene icon choice to a row that loads its icon and shows a ring around it when it is
 * checked, and forwards row taps to one listener. convert rebuilds the ring and the click handler
 * on every bind. handleItemClick reads the listener at tap time and does nothing when none is set.
 */
package com.huawei.wisescenario.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ImageLoader;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ThemeIconUtils;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.wisescenario.bean.SceneNameIconBean;

import java.util.List;

/**
 * 场景名称图标适配器
 *
 */
public class SceneNameIconAdapter extends BaseQuickAdapter<SceneNameIconBean, BaseViewHolder> {
    public OnItemClickListener2 listener;

    public SceneNameIconAdapter(List<SceneNameIconBean> data) {
        super(R.layout.hiscenario_dialog_scene_name_icon, data);
    }

    public interface OnItemClickListener2 {
        void onItemClick(SceneNameIconBean sceneNameIcon);
    }

    /**
     * @param helper BaseViewHolder
     * @param item SceneNameIconBean
     */
    @Override
    public void convert(BaseViewHolder helper, SceneNameIconBean item) {
        RoundCornerImageView iconView = helper.getView(R.id.scene_name_icon);
        RoundCornerImageView bgView = helper.getView(R.id.scene_name_icon_bg);
        RelativeLayout layout = helper.getView(R.id.ll_scene_name_icon);
        // ThemeIconUtils picks the URL from the item's url and dark logo, and the default scene
        // icon is used as the loader's placeholder.
        ImageLoader.loadImage(ThemeIconUtils.getIconUrl(item.getUrl(), item.getLogoDark()),
            iconView, R.drawable.hiscenario_scene_create_name_default_icon);
        // A checked item gets a new rectangle drawable with a 2 dp stroke and a 28 dp corner
        // radius. An unchecked one hides the ring view, so a recycled row does not keep a ring
        // from its earlier item.
        if (item.isCheck()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // dpToPx converts density-independent sizes to pixels for this screen, so the ring
            // keeps the same physical width across densities.
            gradientDrawable.setStroke(DensityUtils.dpToPx(2.0f), Color.parseColor("#006CDE"));
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(28.0f));
            bgView.setBackground(gradientDrawable);
            bgView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);
        }
        // The lambda captures the item bound now, so the tap reports this row's bean, not one read
        // from a position later.
        layout.setOnClickListener(view -> handleItemClick(item, view));
    }

    private void handleItemClick(SceneNameIconBean item, View view) {
        // Copies the field into a local so that the null check and the call use the same listener
        // even if setListener runs in between.
        OnItemClickListener2 currentListener = listener;
        if (currentListener != null) {
            currentListener.onItemClick(item);
        }
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
