/* Stand-in for the phone maker's framework extension ActionBarEx (com.huawei.android.app); no registry serves it. Puts the start and end icon buttons in the custom view of a stock ActionBar; without a drawable the stock cancel and save icons are shown. */
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class ActionBarEx {
    private static final String TAG_BAR = "ActionBarEx";

    public static void setStartIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.START, icon, drawable, android.R.drawable.ic_menu_close_clear_cancel, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
        setIcon(actionBar, Gravity.END, icon, drawable, android.R.drawable.ic_menu_save, listener);
    }

    private static void setIcon(ActionBar actionBar, int gravity, boolean icon, Drawable drawable, int defaultIcon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        View custom = actionBar.getCustomView();
        FrameLayout bar;
        if (custom instanceof FrameLayout && TAG_BAR.equals(custom.getTag())) {
            bar = (FrameLayout) custom;
        } else {
            bar = new FrameLayout(actionBar.getThemedContext());
            bar.setTag(TAG_BAR);
            actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        ImageButton button = bar.findViewWithTag(gravity);
        if (button == null) {
            button = new ImageButton(actionBar.getThemedContext(), null, android.R.attr.actionButtonStyle);
            button.setTag(gravity);
            bar.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        }
        if (drawable != null) {
            button.setImageDrawable(drawable);
        } else {
            button.setImageResource(defaultIcon);
        }
        button.setOnClickListener(listener);
        button.setVisibility(icon ? View.VISIBLE : View.GONE);
    }
}
