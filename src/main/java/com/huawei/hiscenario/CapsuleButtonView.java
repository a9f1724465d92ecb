package com.huawei.hiscenario;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * One hot-search word shown as a rounded capsule; a tap reports the word and the capsule's index.
 */
public class CapsuleButtonView extends TextView {
    private final int index;

    public CapsuleButtonView(Context context, int index) {
        super(context);
        this.index = index;
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        int horizontal = SizeUtils.dp2px(12.0F);
        int vertical = SizeUtils.dp2px(6.0F);
        setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x0D000000);
        background.setCornerRadius(SizeUtils.dp2px(16.0F));
        setBackground(background);
    }

    public void setButtonContent(String text) {
        setText(text);
    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onButtonClick(getText().toString(), index);
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(String text, int index);
    }
}
