/*
 * Supplies list rows for a list of strings. Each row inflates setting_main_list with a title and a
 * divider and is recycled through a ViewHolder stored in the view tag. context and items are
 * public fields with no constructor, so the caller must set both before the list asks for a count.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.platform.ui.R;

import java.util.List;
import java.util.Optional;

public class AssistantStartAdapter extends BaseAdapter {
    public Context context;

    public List<String> items;

    @Override
    public Optional<String> getItem(int position) {
        // Out-of-range positions give an empty Optional instead of throwing; for example, with 3
        // items position 3 returns empty, and so does a null entry, through ofNullable.
        if (position < 0 || position > items.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        ViewHolder viewHolder;
        if (result == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes in the XML are not
            // applied.
            result = LayoutInflater.from(context).inflate(R.layout.setting_main_list, null);
            viewHolder.titleView = (HwTextView) result.findViewById(R.id.va_setting_titleleft);
            viewHolder.dividerView = result.findViewById(R.id.setting_divider);
            result.setTag(viewHolder);
        } else {
            Object tag = result.getTag();
            // A recycled view without a ViewHolder tag is returned unchanged, without its text
            // being set.
            if (!(tag instanceof ViewHolder)) {
                return result;
            }
            viewHolder = (ViewHolder) tag;
        }
        // The first row gets no divider; the other rows show one.
        if (position == 0 || position == getCount()) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(items.get(position));
        return result;
    }

    public static class ViewHolder {
        public HwTextView titleView;

        public View dividerView;

    }

}
