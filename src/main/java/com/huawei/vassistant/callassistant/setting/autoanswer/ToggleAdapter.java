/*
 * Shows a list of TogglePreferenceBean items in a RecyclerView, one ToggleButton per number-mark
 * category. onBindViewHolder labels each button from the bean's number and styles it by its
 * enabled flag. It then either wires a click handler or dims the button and clears the handler,
 * depending on the bean's canClick flag. A click flips the bean's flag, restyles the button, and
 * saves the whole list while setting the harassment switch on through CallAssistantUtil. The list
 * is kept by reference, so changes made here also appear in the caller's list.
 */
package com.huawei.vassistant.callassistant.setting.autoanswer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.TogglePreferenceBean;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.List;

/**
 * 号码标记类型开关Adapter
 *
 */
public class ToggleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<TogglePreferenceBean> toggleList;

    public final Context context;

    public ToggleAdapter(Context context, List<TogglePreferenceBean> items) {
        this.toggleList = items;
        this.context = context;
    }

    /**
     * Maps the bean's number, as text, to a localized label. Numbers other than 1 to 7 give an
     * empty label.
     */
    public final String getNumberMarkText(String num) {
        String numberMarkText = "";
        switch (num) {
            case "3":
                numberMarkText = context.getString(R.string.number_mark_promote_sales);
                break;
            case "2":
                numberMarkText = context.getString(R.string.number_mark_high_risk);
                break;
            case "4":
                numberMarkText = context.getString(R.string.number_mark_house_agent);
                break;
            case "7":
                numberMarkText = context.getString(R.string.number_mark_taxi);
                break;
            case "1":
                numberMarkText = context.getString(R.string.number_mark_crank);
                break;
            case "5":
                numberMarkText = context.getString(R.string.number_mark_express);
                break;
            case "6":
                numberMarkText = context.getString(R.string.number_mark_insurance);
                break;
            default:
                break;
        }
        return numberMarkText;
    }

    public List<TogglePreferenceBean> getToggleList() {
        return toggleList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ToggleButton toggleButton;

        public ViewHolder(View view) {
            super(view);
            this.toggleButton = view.findViewById(R.id.toggle_btn);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return toggleList == null ? 0 : toggleList.size();
    }

    /**
     * The index is the position captured when the row was bound. Positions out of range and views
     * that are not a ToggleButton are ignored. Every accepted click saves the full list and sets
     * the harassment switch to true, whether the item was turned on or off.
     */
    public final void onToggleClick(int index, View btn) {
        VaLog.d("ToggleAdapter", "toggleButton click ");
        if (index < 0 || index >= toggleList.size()) {
            return;
        }
        if (!(btn instanceof ToggleButton)) {
            return;
        }
        TogglePreferenceBean itemBean = toggleList.get(index);
        itemBean.setEnabled(!itemBean.isEnabled());
        updateButtonStyle(itemBean.isEnabled(), (ToggleButton) btn);
        CallAssistantUtil.setHarassBeans(toggleList);
        CallAssistantUtil.setPreventHarassSwitch(true);
    }

    public final void bindClickListener(ToggleButton toggleButton, int position) {
        toggleButton.setOnClickListener(view -> onToggleClick(position, view));
    }

    /**
     * Checked items get inverse text on the checked background with the medium font. Unchecked
     * items get primary text on the normal background with the regular font.
     */
    public final void updateButtonStyle(boolean isEnabled, ToggleButton toggleBtn) {
        String fontFamilyName;
        if (isEnabled) {
            toggleBtn.setTextColor(context.getColor(R.color.emui_primary_inverse));
            fontFamilyName = context.getString(R.string.emui_text_font_family_medium);
            toggleBtn.setBackground(context.getDrawable(R.drawable.hwtoggle_checked));
        } else {
            toggleBtn.setTextColor(context.getColor(R.color.emui_primary));
            fontFamilyName = context.getString(R.string.emui_text_font_family_regular);
            toggleBtn.setBackground(context.getDrawable(R.drawable.hwtoggle_normal_bg));
        }
        toggleBtn.setTypeface(Typeface.create(fontFamilyName, Typeface.NORMAL));
    }

    /**
     * 设置所有开关项是否可点击
     *
     * @param isSelectedAll 是否可点击
     */
    public void setAllCanClick(boolean isSelectedAll) {
        List<TogglePreferenceBean> dataList = this.getToggleList();
        if (dataList != null) {
            for (TogglePreferenceBean itemBean : dataList) {
                itemBean.setCanClick(isSelectedAll);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Any holder that is not this adapter's ViewHolder is logged and skipped.
        ViewHolder holder =
                viewHolder instanceof ViewHolder ? ((ViewHolder) viewHolder) : null;
        if (holder == null) {
            VaLog.i("ToggleAdapter", "holder is null");
            return;
        }
        if (toggleList != null && position >= 0 && position < toggleList.size()) {
            TogglePreferenceBean itemBean = toggleList.get(position);
            // The same label is used for the on, off and current text, so checking the button
            // never changes its wording.
            holder.toggleButton.setTextOn(getNumberMarkText(String.valueOf(itemBean.getNum())));
            holder.toggleButton.setTextOff(getNumberMarkText(String.valueOf(itemBean.getNum())));
            holder.toggleButton.setText(getNumberMarkText(String.valueOf(itemBean.getNum())));
            holder.toggleButton.setChecked(itemBean.isEnabled());
            updateButtonStyle(itemBean.isEnabled(), holder.toggleButton);
            if (itemBean.isCanClick()) {
                holder.toggleButton.setAlpha(1.0f);
                bindClickListener(holder.toggleButton, position);
            } else {
                holder.toggleButton.setAlpha(0.4f);
                // ViewHolders are recycled, so the handler is cleared here. Otherwise a handler
                // left from an earlier clickable bind would still fire.
                holder.toggleButton.setOnClickListener(null);
            }
        }
        if (SuperFontSizeUtil.isSuperFontSize()) {
            // The size is given in raw pixels, so the value from calcPxByScale is used without any
            // further scaling.
            holder.toggleButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    VaUtils.calcPxByScale(AppConfig.getAppContext(), 12.0f, 1.5f));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The parent is passed so the item gets its layout params, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.toggle_item, parent, false);
        return new ViewHolder(itemView);
    }
}
