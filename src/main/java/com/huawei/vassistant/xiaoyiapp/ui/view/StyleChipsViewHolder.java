/*
 * Holds the container and title view of one category chip, looked up once when the row is
 * inflated, so the adapter can restyle them on each bind.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;

public class StyleChipsViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout chipLayout;
    public TextView titleView;

    public StyleChipsViewHolder(@NonNull View itemView) {
        super(itemView);
        chipLayout = itemView.findViewById(R.id.style_category_chip);
        titleView = itemView.findViewById(R.id.style_category_title);
    }

    public LinearLayout getChipLayout() {
        return chipLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        // Skips the text when the layout has no title view, instead of throwing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
