package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.DeviceFilterInfo;
import com.huawei.hiscenario.create.bean.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device filter of the device-select page: one single-choice group each for house, room and
 * category (the rooms follow the house chosen), confirmed or cancelled with two buttons.
 */
public class FilterPopupWindow {
    /**
     * True from the moment the page opens the filter until the popup is dismissed.
     */
    public boolean isShowing;

    public PopupWindow popupWindow;

    private final Context context;

    private FilterClickListener clickListener;

    private FilterItem house;

    private FilterItem room;

    private FilterItem category;

    public FilterPopupWindow(Context context) {
        this.context = context;
    }

    public void setClickListener(FilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PopupWindow buildPopupWindow(DeviceFilterInfo info) {
        house = info.getCurrentHouse();
        room = info.getCurrentRoom();
        category = info.getCurrentCategory();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = SizeUtils.dp2px(12.0F);
        content.setPadding(padding, padding, padding, padding);
        FilterOptionsLayout rooms = new FilterOptionsLayout(context);
        List<FilterItem> houses = info.getHouseList();
        FilterOptionsLayout houseLayout = addGroup(content, houses, house);
        houseLayout.setOnCheckedChangeListener(id -> {
            house = find(houses, id);
            List<FilterItem> houseRooms = info.getHouseRoomMap() == null ? null : info.getHouseRoomMap().get(house);
            List<FilterItem> roomItems = houseRooms != null ? houseRooms : info.getRoomList();
            room = roomItems == null || roomItems.isEmpty() ? null : roomItems.get(0);
            showItems(rooms, roomItems, room);
            rooms.setOnCheckedChangeListener(roomId -> room = find(roomItems, roomId));
        });
        List<FilterItem> roomItems = info.getRoomList();
        showItems(rooms, roomItems, room);
        rooms.setOnCheckedChangeListener(roomId -> room = find(roomItems, roomId));
        content.addView(rooms);
        List<FilterItem> categories = info.getCategoryList();
        addGroup(content, categories, category).setOnCheckedChangeListener(id -> category = find(categories, id));
        addButtons(content);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOnDismissListener(() -> {
            isShowing = false;
            if (clickListener != null) {
                clickListener.dismiss();
            }
        });
        return popupWindow;
    }

    private FilterOptionsLayout addGroup(LinearLayout content, List<FilterItem> items, FilterItem current) {
        FilterOptionsLayout layout = new FilterOptionsLayout(context);
        showItems(layout, items, current);
        content.addView(layout);
        return layout;
    }

    private void showItems(FilterOptionsLayout layout, List<FilterItem> items, FilterItem current) {
        ArrayList<FilterItem> shown = new ArrayList<>();
        if (items != null) {
            for (FilterItem item : items) {
                item.setChecked(current != null && item.getId() == current.getId());
                shown.add(item);
            }
        }
        layout.addFilterItems(context, shown);
    }

    private void addButtons(LinearLayout content) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(R.string.hiscenario_cancel);
        cancel.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.cancel();
            }
            popupWindow.dismiss();
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.hiscenario_confirm);
        confirm.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.confirm(room, category, house);
            }
            popupWindow.dismiss();
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        buttons.addView(cancel, params);
        buttons.addView(confirm, new LinearLayout.LayoutParams(params));
        content.addView(buttons);
    }

    private static FilterItem find(List<FilterItem> items, int id) {
        if (items != null) {
            for (FilterItem item : items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Told of the choice made in the filter.
     */
    public interface FilterClickListener {
        void cancel();

        void confirm(FilterItem roomItem, FilterItem categoryItem, FilterItem houseItem);

        void dismiss();
    }
}
