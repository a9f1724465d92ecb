package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * One voice tag of {@link TagTextLayout}: shows its title and reports clicks with its title and index.
 */
public class TagButton extends LinearLayout {
    public final TextView titleView;
    public String title;
    public int index;
    public TagTextLayout.OnButtonClickListener2 buttonClickListener;

    public TagButton(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(12.0f);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(view -> {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(title, index);
            }
        });
    }

    public void setButtonClickListener(TagTextLayout.OnButtonClickListener2 listener) {
        buttonClickListener = listener;
    }
}
