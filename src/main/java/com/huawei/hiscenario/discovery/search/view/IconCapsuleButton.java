package com.huawei.hiscenario.discovery.search.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.huawei.hiscenario.CapsuleButtonView;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.util.GlideUtils;

/**
 * A scene card of the search page as a capsule with the card's logo before its title; a tap
 * reports the title and position.
 */
public class IconCapsuleButton extends LinearLayout {
    public final ImageView iconView;

    public final TextView titleView;

    public int position;

    public IconCapsuleButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = SizeUtils.dp2px(12.0F);
        setPadding(horizontal, 0, horizontal, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x0D000000);
        background.setCornerRadius(SizeUtils.dp2px(16.0F));
        setBackground(background);
        iconView = new ImageView(context);
        int iconSize = SizeUtils.dp2px(20.0F);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setPaddingRelative(SizeUtils.dp2px(4.0F), 0, 0, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonContent(String text) {
        titleView.setText(text);
    }

    public void setImageIcon(String url) {
        GlideUtils.load(url, iconView, Priority.NORMAL);
    }

    public void setButtonClickListener(CapsuleButtonView.OnButtonClickListener listener) {
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onButtonClick(titleView.getText().toString(), position);
            }
        });
    }
}
