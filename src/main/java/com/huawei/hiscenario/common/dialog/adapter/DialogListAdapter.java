/*
 * Maps the numeric item types of UIListMetaInfo entries to row layouts for a general dialog list
 * and delegates all binding to each item. The constructor registers a layout for every type id
 * from 0 to 34. When AppUtils.isFontScaleL() is true, it picks larger variants for several choice
 * and switch rows. Binding is done by the item itself through onUpdateUIWrapper, so the adapter
 * holds no per-type logic.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;

import java.util.List;

/**
 * Adapter for the items of a general dialog list.
 */
public class DialogListAdapter extends BaseMultiItemQuickAdapter<UIListMetaInfo, BaseViewHolder> {
    /**
     * constructor
     *
     * @param listMetaInfo list
     */
    public DialogListAdapter(@Nullable List<UIListMetaInfo> listMetaInfo) {
        // The list is handed to the base adapter as is; each entry's item type selects the layout
        // registered below.
        super(listMetaInfo);
        // CONFIRM: All T_Types must be added !!!
        if (AppUtils.isFontScaleL()) {
            // In this branch types 1, 2, 11, 12, 27 and 0 get _big layouts; types 0 and 27 share
            // one more-choice layout in both branches.
            addItemType(1, R.layout.hiscenario_dialog_general_single_choice_big);
            addItemType(2, R.layout.hiscenario_dialog_general_multiple_choice_big);
            addItemType(11, R.layout.hiscenario_dialog_general_switch_big);
            addItemType(12, R.layout.hiscenario_dialog_general_inner_more_choice_big);
            // Types 19 and 20 use the same image layouts in both branches.
            addItemType(19, R.layout.hiscenario_dialog_general_single_choice_with_img_big);
            addItemType(20, R.layout.hiscenario_dialog_general_multiple_choice_w_img_big);
            addItemType(27, R.layout.hiscenario_dialog_general_more_choice_big);
            addItemType(0, R.layout.hiscenario_dialog_general_more_choice_big);
            // The picker, divider, placeholder and input types from here on use the same layouts
            // as in the default branch.
            addItemType(4, R.layout.hiscenario_dialog_general_color_picker_view);
            addItemType(3, R.layout.hiscenario_dialog_general_time_picker_view);
            addItemType(5, R.layout.hiscenario_dialog_general_time_length_picker_view);
            addItemType(25, R.layout.hiscenario_dialog_general_time_second_picker_view);
            addItemType(6, R.layout.hiscenario_dialog_general_temperature_picker_view);
            addItemType(7, R.layout.hiscenario_dialog_general_seekbar_view);
            addItemType(8, R.layout.hiscenario_dialog_general_date_picker_view);
            addItemType(9, R.layout.hiscenario_dialog_general_monthly_picker_view);
            addItemType(10, R.layout.hiscenario_dialog_general_yearly_picker_view);
            addItemType(13, R.layout.hiscenario_dialog_general_color_temperature_picker_view);
            addItemType(14, R.layout.hiscenario_dialog_add_more);
            addItemType(15, R.layout.hiscenario_dialog_general_brightness_view);
            addItemType(16, R.layout.hiscenario_dialog_general_normalized_time);
            addItemType(32, R.layout.hiscenario_dialog_general_normalized_sun_time);
            addItemType(17, R.layout.hiscenario_dialog_general_divider);
            addItemType(21, R.layout.hiscenario_dialog_empty_lock_user);
            addItemType(22, R.layout.hiscenario_dialog_general_count_range_picker_view);
            addItemType(30, R.layout.hiscenario_dialog_general_count_minute_range_picker_view);
            addItemType(23, R.layout.hiscenario_dialog_empty_shot);
            addItemType(18, R.layout.hiscenario_dialog_general_more_choice_with_color_drawable);
            addItemType(24, R.layout.hiscenario_dialog_check_box_group_device_house);
            addItemType(26, R.layout.hiscenario_dialog_radio_button_house_tittle);
            addItemType(31, R.layout.hiscenario_layout_custom_input);
            addItemType(34, R.layout.hiscenario_dialog_general_time_picker_for_hms);
        } else {
            // Default font branch: it registers the same 32 type ids as the large-font branch,
            // with regular-size layouts for the choice and switch rows.
            addItemType(1, R.layout.hiscenario_dialog_general_single_choice);
            addItemType(2, R.layout.hiscenario_dialog_general_multiple_choice);
            addItemType(0, R.layout.hiscenario_dialog_general_more_choice);
            addItemType(27, R.layout.hiscenario_dialog_general_more_choice);
            addItemType(4, R.layout.hiscenario_dialog_general_color_picker_view);
            addItemType(3, R.layout.hiscenario_dialog_general_time_picker_view);
            addItemType(5, R.layout.hiscenario_dialog_general_time_length_picker_view);
            addItemType(6, R.layout.hiscenario_dialog_general_temperature_picker_view);
            addItemType(7, R.layout.hiscenario_dialog_general_seekbar_view);
            addItemType(8, R.layout.hiscenario_dialog_general_date_picker_view);
            addItemType(9, R.layout.hiscenario_dialog_general_monthly_picker_view);
            addItemType(10, R.layout.hiscenario_dialog_general_yearly_picker_view);
            addItemType(11, R.layout.hiscenario_dialog_general_switch);
            addItemType(12, R.layout.hiscenario_dialog_general_inner_more_choice);
            addItemType(13, R.layout.hiscenario_dialog_general_color_temperature_picker_view);
            addItemType(14, R.layout.hiscenario_dialog_add_more);
            addItemType(15, R.layout.hiscenario_dialog_general_brightness_view);
            addItemType(16, R.layout.hiscenario_dialog_general_normalized_time);
            addItemType(32, R.layout.hiscenario_dialog_general_normalized_sun_time);
            addItemType(17, R.layout.hiscenario_dialog_general_divider);
            addItemType(18, R.layout.hiscenario_dialog_general_more_choice_with_color_drawable);
            addItemType(19, R.layout.hiscenario_dialog_general_single_choice_with_img_big);
            addItemType(20, R.layout.hiscenario_dialog_general_multiple_choice_w_img_big);
            addItemType(21, R.layout.hiscenario_dialog_empty_lock_user);
            addItemType(22, R.layout.hiscenario_dialog_general_count_range_picker_view);
            addItemType(30, R.layout.hiscenario_dialog_general_count_minute_range_picker_view);
            addItemType(23, R.layout.hiscenario_dialog_empty_shot);
            addItemType(24, R.layout.hiscenario_dialog_check_box_group_device_house);
            addItemType(25, R.layout.hiscenario_dialog_general_time_second_picker_view);
            addItemType(26, R.layout.hiscenario_dialog_radio_button_house_tittle);
            addItemType(31, R.layout.hiscenario_layout_custom_input);
            addItemType(34, R.layout.hiscenario_dialog_general_time_picker_for_hms);
        }
        // These three range types are registered regardless of font scale, so together with both
        // branches every id from 0 to 34 has a layout.
        addItemType(28, R.layout.hiscenario_dialog_time_range_view);
        addItemType(29, R.layout.hiscenario_dialog_general_range_date_picker_view);
        addItemType(33, R.layout.hiscenario_dialog_general_range_month_date_picker_view);
    }

    /**
     * Setup item UI.
     *
     * @param helper helper
     * @param item item
     */
    @Override
    public final void convert(@NonNull BaseViewHolder helper, UIListMetaInfo item) {
        // All view setup lives in the item's onUpdateUIWrapper, which is called on every bind,
        // including for recycled rows.
        item.onUpdateUIWrapper(helper);
    }
}
