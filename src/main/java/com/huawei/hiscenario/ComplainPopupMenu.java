package com.huawei.hiscenario;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu of text items shown under a view (the more-menu of a scene row, the complain menu
 * of a post). The caller may drop items before show(); one position can be made unclickable and
 * the whole menu disabled, both drawn dimmed.
 */
public class ComplainPopupMenu {
    private static final float DIMMED_ALPHA = 0.38F;

    public final List<String> items;

    public OnItemClickListener onItemClickListener;

    private final Context context;

    private final View anchor;

    private int unClickablePosition = -1;

    private boolean disabled;

    public ComplainPopupMenu(Context context, List<String> items, View anchor) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.anchor = anchor;
    }

    public ComplainPopupMenu setUnClickablePosition(int position) {
        this.unClickablePosition = position;
        return this;
    }

    public ComplainPopupMenu setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public PopupWindow show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = SizeUtils.dp2px(16.0F);
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            TextView itemView = new TextView(context);
            itemView.setText(items.get(i));
            itemView.setPadding(padding, padding / 2, padding, padding / 2);
            boolean clickable = !disabled && i != unClickablePosition;
            itemView.setAlpha(clickable ? 1.0F : DIMMED_ALPHA);
            if (clickable) {
                final int position = i;
                itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(popupWindow, position);
                    } else {
                        popupWindow.dismiss();
                    }
                });
            }
            content.addView(itemView);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    /**
     * Told which item was tapped; the listener dismisses the window.
     */
    public interface OnItemClickListener {
        void onItemClick(PopupWindow popupWindow, int position);
    }
}
