/*
 * Feeds a list of PopupItem objects to a list view, turning each into one text row. A row shows
 * the string for the item's current id, while its content description always uses the origin
 * string. A click goes to the item's callback; rows that pair a DynamicPopupItem with a
 * DynamicPopupItemClickCallback flip between origin and replacement text on each click.
 */
package com.huawei.vassistant.transcription.ui.popuplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.transcription.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the items of a popup list.
 */
public class PopupListAdapter extends BaseAdapter {
    public Context context;
    public List<PopupItem> items = new ArrayList<>();

    public PopupListAdapter(List<PopupItem> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size minus one give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is passed in; otherwise the old view is
        // rebound below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.popup_menu_list_item_layout, null, false);
        }
        PopupItem popupItem = items.get(position);
        TextView text = view.findViewById(R.id.popup_item);
        SuperFontSizeUtil.scaleTextSize(text, 2.0F);
        text.setText(context.getResources().getString(popupItem.getCurrentId()));
        text.setContentDescription(context.getResources().getString(popupItem.getOriginId()));
        PopupItemClickCallback callback = popupItem.getCallback();

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flip needs both the item and its callback to be the dynamic kinds, and the
                // branch is picked by comparing the text on screen with the origin string.
                if (callback instanceof DynamicPopupItemClickCallback && popupItem instanceof DynamicPopupItem) {
                    DynamicPopupItem dynamicItem = (DynamicPopupItem) popupItem;
                    DynamicPopupItemClickCallback dynamicCallback = (DynamicPopupItemClickCallback) callback;
                    final TextView textItem = (TextView) view;
                    if (textItem.getText().equals(context.getResources().getString(dynamicItem.getOriginId()))) {
                        dynamicCallback.onOriginContentClicked();
                        textItem.setText(context.getResources().getString(dynamicItem.getReplacementId()));
                        // getView reads currentId when the row is rebound, so without storing the
                        // new id a recycled row would show the old text again.
                        dynamicItem.setCurrentId(dynamicItem.getReplacementId());
                    } else {
                        dynamicCallback.onReplacedContentClicked();
                        textItem.setText(context.getResources().getString(dynamicItem.getOriginId()));
                        dynamicItem.setCurrentId(dynamicItem.getOriginId());
                    }
                } else {
                    callback.onOriginContentClicked();
                }
            }
        });
        return view;
    }
}
