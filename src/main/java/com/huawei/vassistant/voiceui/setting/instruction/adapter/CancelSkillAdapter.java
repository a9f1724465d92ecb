/*
 * Supplies rows of ShareTagBean text, each paired with a radio button, to a ListView-style widget,
 * and derives every radio's state from one flag. Callers replace the data with setShareTags and
 * flip the flag with setFirstChecked. Neither method notifies the adapter, so the caller must
 * trigger the redraw. getView reuses convert views through a ViewHolder stored in the view tag.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareTagBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 删除技能适配器
 *
 */
public class CancelSkillAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareTagBean> shareTags;
    /**
     * false leaves row 0 checked and all other rows unchecked; true inverts this, so row 0 is
     * unchecked and every other row is checked.
     */
    private boolean firstChecked = false;

    public CancelSkillAdapter(Context context, ArrayList<ShareTagBean> shareTags) {
        this.context = context;
        this.shareTags = shareTags;
    }

    public void setShareTags(ArrayList<ShareTagBean> shareTags) {
        this.shareTags = shareTags;
    }

    /**
     * 设置第一项radiobutton是否不被选中
     *
     * @param isChecked 为true时第一项不被选中
     */
    public void setFirstChecked(boolean isChecked) {
        this.firstChecked = isChecked;
    }

    @Override
    public int getCount() {
        return shareTags.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position > shareTags.size() - 1) {
            // An out-of-range position returns an empty list, not a bean, so callers must check
            // the type before casting.
            return Collections.emptyList();
        }
        return shareTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params declared in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_cancel_item, null);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.cancel_text);
            holder.radioButton = convertView.findViewById(R.id.canecl_radio_button);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                holder = new ViewHolder();
            }
        }
        holder.text.setText(shareTags.get(position).getText());
        // The first row is checked until the cancel row is picked (firstChecked), which then shows
        // checked, so a reused view does not keep its earlier radio state.
        if (position == 0) {
            if (!firstChecked) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        } else {
            // With firstChecked true and three rows, rows 1 and 2 show checked and row 0 does not.
            holder.radioButton.setChecked(firstChecked);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView text;
        public RadioButton radioButton;
    }
}
