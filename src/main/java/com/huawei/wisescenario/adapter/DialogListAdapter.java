/*
 * Maps each dialog list entry's item type to a layout and hands view binding to the entry itself.
 * The constructor registers types 0 to 26 once and uses larger-font variants when the big-font
 * check holds. The base multi-item adapter then picks a layout by the entry's type, and convert
 * passes the view holder to the entry's onUpdateUIWrapper, so each type's view logic lives in the
 * data objects.
 */
package com.huawei.wisescenario.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo;

import java.util.List;

/**
 * 对话框列表适配器
 *
 */
public class DialogListAdapter extends BaseMultiItemQuickAdapter<UIListMetaInfo, BaseViewHolder> {
    /**
     * 注册各条目类型对应的布局
     *
     * @param data 对应的数据源
     */
    public DialogListAdapter(@Nullable List<UIListMetaInfo> data) {
        super(data);
        // lastLayout and lastType hold the one registration that each branch defers to the shared
        // call after the if. Both branches set them, so that call always has values.
        int lastLayout;
        int lastType;
        // When AppInstallChecker.isBigFontScale() is true, types 0, 1, 2, 11, 12, 19 and 20 get their _big
        // layouts. Every other type uses the same layout in both branches.
        if (AppInstallChecker.isBigFontScale()) {
            addItemType(1, R.layout.hiscenario_dialog_general_single_choice_big);
            addItemType(2, R.layout.hiscenario_dialog_general_multiple_choice_big);
            addItemType(11, R.layout.hiscenario_dialog_general_switch_big);
            addItemType(12,
                R.layout.hiscenario_dialog_general_inner_more_choice_big);
            addItemType(19,
                R.layout.hiscenario_dialog_general_single_choice_with_img_big);
            addItemType(20,
                R.layout.hiscenario_dialog_general_multiple_choice_w_img_big);
            addItemType(0, R.layout.hiscenario_dialog_general_more_choice_big);
            addItemType(4,
                R.layout.hiscenario_dialog_general_color_picker_view);
            addItemType(3, R.layout.hiscenario_dialog_general_time_picker_view);
            addItemType(5,
                R.layout.hiscenario_dialog_general_time_length_picker_view);
            addItemType(25,
                R.layout.hiscenario_dialog_general_time_second_picker_view);

            addItemType(6,
                R.layout.hiscenario_dialog_general_temperature_picker_view);
            addItemType(7, R.layout.hiscenario_dialog_general_seekbar_view);
            addItemType(8, R.layout.hiscenario_dialog_general_date_picker_view);
            addItemType(9, R.layout.hiscenario_dialog_general_monthly_picker_view);
            addItemType(10, R.layout.hiscenario_dialog_general_yearly_picker_view);
            addItemType(13,
                R.layout.hiscenario_dialog_general_color_temperature_picker_view);
            addItemType(14, R.layout.hiscenario_dialog_add_more);
            addItemType(15, R.layout.hiscenario_dialog_general_brightness_view);
            addItemType(16,
                R.layout.hiscenario_dialog_general_normalized_time);
            addItemType(17, R.layout.hiscenario_dialog_general_divider);
            addItemType(21, R.layout.hiscenario_dialog_empty_lock_user);
            addItemType(22, R.layout.hiscenario_dialog_general_count_range_picker_view);
            addItemType(23, R.layout.hiscenario_dialog_empty_shot);
            addItemType(18,
                R.layout.hiscenario_dialog_general_more_choice_with_color_drawable);
            // The big-font branch has already registered type 25 in its list, so it defers type 24
            // here. After the shared call, types 0 to 25 are each registered once.
            lastLayout = R.layout.hiscenario_dialog_check_box_group_device_house;
            lastType = 24;
        } else {
            addItemType(1, R.layout.hiscenario_dialog_general_single_choice);
            addItemType(2, R.layout.hiscenario_dialog_general_multiple_choice);
            addItemType(0, R.layout.hiscenario_dialog_general_more_choice);
            addItemType(4,
                R.layout.hiscenario_dialog_general_color_picker_view);
            addItemType(3, R.layout.hiscenario_dialog_general_time_picker_view);
            addItemType(5,
                R.layout.hiscenario_dialog_general_time_length_picker_view);
            addItemType(6,
                R.layout.hiscenario_dialog_general_temperature_picker_view);
            addItemType(7, R.layout.hiscenario_dialog_general_seekbar_view);
            addItemType(8, R.layout.hiscenario_dialog_general_date_picker_view);
            addItemType(9, R.layout.hiscenario_dialog_general_monthly_picker_view);
            addItemType(10, R.layout.hiscenario_dialog_general_yearly_picker_view);
            addItemType(11, R.layout.hiscenario_dialog_general_switch);
            addItemType(12,
                R.layout.hiscenario_dialog_general_inner_more_choice);
            addItemType(13,
                R.layout.hiscenario_dialog_general_color_temperature_picker_view);
            addItemType(14, R.layout.hiscenario_dialog_add_more);
            addItemType(15, R.layout.hiscenario_dialog_general_brightness_view);
            addItemType(16,
                R.layout.hiscenario_dialog_general_normalized_time);
            addItemType(17, R.layout.hiscenario_dialog_general_divider);
            addItemType(18,
                R.layout.hiscenario_dialog_general_more_choice_with_color_drawable);
            addItemType(19,
                R.layout.hiscenario_dialog_general_single_choice_with_img);
            addItemType(20,
                R.layout.hiscenario_dialog_general_multiple_choice_w_img);
            addItemType(21, R.layout.hiscenario_dialog_empty_lock_user);
            addItemType(22, R.layout.hiscenario_dialog_general_count_range_picker_view);
            addItemType(23, R.layout.hiscenario_dialog_empty_shot);
            addItemType(24,
                R.layout.hiscenario_dialog_check_box_group_device_house);
            // The normal branch registered type 24 in its list and defers type 25 instead. Either
            // way the shared call completes the set of types 0 to 25.
            lastLayout = R.layout.hiscenario_dialog_general_time_second_picker_view;
            lastType = 25;
        }
        // Registers whichever of types 24 and 25 the chosen branch left out.
        addItemType(lastType, lastLayout);
        // Type 26 uses one layout whatever the font scale. Registering it after both branches
        // makes 27 types in all, 0 through 26.
        addItemType(26,
            R.layout.hiscenario_dialog_radio_button_house_tittle);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UIListMetaInfo item) {
        // The item is dereferenced with no check, so it must not be null, and the entry's own code
        // fills the inflated view.
        item.onUpdateUIWrapper(helper);
    }
}
