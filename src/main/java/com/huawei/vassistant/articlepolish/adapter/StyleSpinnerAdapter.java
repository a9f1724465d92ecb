/*
 * Renders a spinner's SpinnerItemData rows as text with an optional start icon, both in the closed
 * view and in the dropdown. The selected index is shared state: getView and setSelectedPosition
 * write it, and getDropDownView reads it to show a check mark and to report the checked state to
 * accessibility services. Icons go through loadDrawable, which turns a zero id or a missing
 * resource into an empty Optional, so such rows render without an icon.
 */
package com.huawei.vassistant.articlepolish.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.article.R;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;
import java.util.Optional;

public class StyleSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final List<SpinnerItemData> items;

    /**
     * Written both by setSelectedPosition and by getView when it renders the parent's selected
     * position, so it tracks the current choice.
     */
    public int selectedPosition = 0;

    public StyleSpinnerAdapter(Context context, @NonNull List<SpinnerItemData> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the row the parent currently shows as selected updates selectedPosition; for
        // example, if the spinner's selected position is 2, rendering row 2 sets selectedPosition
        // to 2 and the dropdown then ticks row 2.
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getSelectedItemPosition() == position) {
            selectedPosition = position; // 记录当前选中的位置;
        }
        // A new view is inflated on every call; convertView is not reused.
        HwTextView textView = (HwTextView) LayoutInflater.from(context).inflate(
                R.layout.spinner_textview, parent, false);
        textView.setText(items.get(position).getText());
        // 24dp converted to pixels for the current density, used both as the icon bounds and as
        // the right padding.
        int drawableSize = IaUtils.dpToPx(context, 24);
        int drawableResId = items.get(position).getIconRes();
        if (drawableResId != 0) {
            Optional<Drawable> drawable = loadDrawable(drawableResId);
            Drawable drawableIcon = drawable.orElse(null);
            // Compound drawables need explicit bounds; a null drawable from a failed load is
            // passed through and leaves the start slot empty.
            setDrawableSize(drawableIcon, drawableSize);

            textView.setCompoundDrawablesRelative(drawableIcon, null, null, null);
            textView.setPadding(0, 0, drawableSize, 0);
        }
        return textView;
    }

    public final Optional<Drawable> loadDrawable(int drawableResId) {
        // Resource id 0 is treated as no icon without calling the resource loader.
        if (drawableResId == 0) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(AppCompatResources.getDrawable(context, drawableResId));
        } catch (Resources.NotFoundException exception) {
            VaLog.error("StyleSpinnerAdapter", "Resources NotFoundException:{}", drawableResId);
            return Optional.empty();
        }
    }

    public final void setDrawableSize(Drawable drawableIcon, int drawableSize) {
        if (drawableIcon != null) {
            drawableIcon.setBounds(0, 0, drawableSize, drawableSize);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.spinner_textview_dropdown, parent, false);
        TextView dropDownTextView = view.findViewById(R.id.dropdown_text);
        ImageView spinnerIcon = view.findViewById(R.id.start_img);
        ImageView ivIcon = view.findViewById(R.id.end_img);
        dropDownTextView.setText(items.get(position).getText());
        Optional<Drawable> drawableIconOptional = loadDrawable(items.get(position).getIconRes());
        Drawable drawableIcon = drawableIconOptional.orElse(null);
        if (drawableIcon != null) {
            spinnerIcon.setImageDrawable(drawableIcon);
            spinnerIcon.setVisibility(View.VISIBLE);
        } else {
            spinnerIcon.setVisibility(View.GONE);
        }

        VaLog.info("StyleSpinnerAdapter", "getDropDownView:{},{}", position, selectedPosition);
        // selectedPosition is read as each dropdown row is built, so a later change shows only in
        // rows built after it.
        if (selectedPosition == position) {
            ivIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.button_ok_selector));
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setCheckable(true);
                // Reads selectedPosition when the accessibility node info is built, not when the
                // row was built, so the announced checked state follows later selection changes.
                info.setChecked(selectedPosition == position);
            }
        });

        return view;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
