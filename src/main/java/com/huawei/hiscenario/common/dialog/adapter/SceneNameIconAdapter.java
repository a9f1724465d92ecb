/*
 * Binds scene name icons into rows that share one layout. Each row loads its image from a URL
 * derived from the item's url and dark logo, falling back to a default drawable on error. A
 * checked item gets a rounded outline drawn behind its icon. Taps on the row go to the listener.
 * The checked flag is only read here and never changed.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.hiscenario.service.bean.SceneNameIconBean;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.ParaseUrlUtil;

import java.util.List;

/**
 * 场景名称图标适配器
 */
public class SceneNameIconAdapter extends BaseQuickAdapter<SceneNameIconBean, BaseViewHolder> {

    /**
     * Receives row taps; while it is null, taps are ignored.
     */
    public SceneNameIconClickListener clickListener;

    public SceneNameIconAdapter(List<SceneNameIconBean> data) {
        super(R.layout.hiscenario_dialog_scene_name_icon, data);
    }

    @Override
    public final void convert(BaseViewHolder helper, SceneNameIconBean item) {
        // 绑定数据
        final RoundCornerImageView icon = helper.getView(R.id.scene_name_icon);
        final RoundCornerImageView iconBg = helper.getView(R.id.scene_name_icon_bg);
        final RelativeLayout linearLayout = helper.getView(R.id.ll_scene_name_icon);
        String url = ParaseUrlUtil.getShowUrl(item.getUrl(), item.getLogoDark());
        GlideUtils.loadWithError(url, icon, R.drawable.hiscenario_scene_create_name_default_icon);
        // A fresh rectangle drawable with a 2dp stroke and a 28dp corner radius is built each time
        // a checked item is bound.
        if (item.isCheck()) {
            // 选中时显示描边背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(SizeUtils.dp2px(2.0F), Color.parseColor("#006CDE"));//边框宽和边框颜色
            gradientDrawable.setCornerRadius(SizeUtils.dp2px(28.0F));
            iconBg.setBackground(gradientDrawable);
            iconBg.setVisibility(View.VISIBLE);
        } else {
            // Hiding the outline view covers recycled rows that were last bound to a checked item.
            iconBg.setVisibility(View.GONE);
        }
        // 点击监听
        linearLayout.setContentDescription(item.getDescription());
        // The listener is read when the tap happens, so it can be set after binding.
        linearLayout.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.onItemClick(item);
            }
        });
    }

    public interface SceneNameIconClickListener {
        void onItemClick(SceneNameIconBean sceneNameIconBean);
    }
}
