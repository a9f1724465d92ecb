/*
 * Binds capability items into cells that all use one layout, each cell showing either a group
 * title or a selectable name. Every cell's frame width is set from the public itemWidth field, so
 * the caller must assign it before binding; until then it is 0. The checked flag only picks the
 * background drawable, and this adapter never changes it.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 场景通道 Adapter
 *
 */
public class ScenarioChannelAdapter extends BaseQuickAdapter {
    public final AutoScreenColumn screenColumn;
    /**
     * Width given to every cell's frame on bind; 0 until the caller assigns it.
     */
    public int itemWidth;

    /**
     * constructor.
     *
     * @param data : SystemCapabilityItemInfo
     */
    public ScenarioChannelAdapter(List<SystemCapabilityItemInfo> data, AutoScreenColumn screenColumn) {
        super(R.layout.hiscenario_layout_recyclerview_cities_channel, data);
        this.screenColumn = screenColumn;
    }

    @Override
    public final void convert(@NotNull BaseViewHolder helper, Object object) {
        // The base adapter here is raw and passes Object, so every element must be a
        // SystemCapabilityItemInfo or this cast throws ClassCastException.
        SystemCapabilityItemInfo item = (SystemCapabilityItemInfo) object;
        HwTextView mCityTextView = helper.getView(R.id.tv_city);
        HwTextView mCityTitleTextView = helper.getView(R.id.tv_city_title);
        HwImageView currentLocBgView = helper.getView(R.id.im_current_loc_bg);
        View frameView = helper.getView(R.id.layout_frame);
        // LayoutParams
        ViewGroup.LayoutParams params = frameView.getLayoutParams();
        // The frame's existing params object is changed in place, so each bound cell gets the same
        // width.
        params.width = itemWidth;
        // Group titles show the title text on a title background; all other types show the name on
        // a selected or unselected background.
        if (UIListMetaInfo.UIType.groupTitle == item.getUiType()) {
            mCityTitleTextView.setText(item.getName());
            mCityTitleTextView.setVisibility(View.VISIBLE);
            // Both text views get their visibility set in each branch because a recycled cell may
            // last have shown the other kind.
            mCityTextView.setVisibility(View.GONE);
            currentLocBgView.setBackgroundResource(R.drawable.hiscenario_background_rectangle_title);
        } else {
            mCityTitleTextView.setVisibility(View.GONE);
            mCityTextView.setVisibility(View.VISIBLE);
            mCityTextView.setText(item.getName());
            if (item.isCheck()) {
                currentLocBgView.setBackgroundResource(R.drawable.hiscenario_background_rectangle_selected);
            } else {
                currentLocBgView.setBackgroundResource(R.drawable.hiscenario_background_rectangle_unselected);
            }
        }
    }
}
