/*
 * A row that inflates a tip text and a style image, and sets the image's height to the tip's
 * first-line height each time the window gains focus. setText forwards to the tip view, and
 * computeTextHeight measures the first line from the text's Layout.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

public class ItemStyleView extends LinearLayout {
    public TextView tipView;

    public ImageView styleView;

    public ItemStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_item_style_view, this, true);
        tipView = findViewById(R.id.tv_tip);
        styleView = findViewById(R.id.iv_style);
    }

    public void setText(String text) {
        tipView.setText(text);
    }

    public void setText(int resId) {
        tipView.setText(resId);
    }

    public final int computeTextHeight(TextView tipView) {
        Layout labelLayout = tipView.getLayout();
        // getLineTop(1) is the bottom of the first line. Before a layout exists, only the paddings
        // are counted; for example, a line bottom of 48 plus paddings of 8 and 8 gives 64.
        int textHeight = labelLayout != null ? labelLayout.getLineTop(1) : 0;
        textHeight += tipView.getCompoundPaddingTop() + tipView.getCompoundPaddingBottom();
        return textHeight;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The height is recomputed only when focus is gained, so a text change shows up in the
        // image height on the next focus gain.
        if (hasWindowFocus) {
            int height = computeTextHeight(tipView);
            VaLog.debug("ItemStyleView", "height:{}", height);
            // Only LinearLayout.LayoutParams are resized; any other params type leaves the image
            // unchanged.
            if (styleView.getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) styleView.getLayoutParams();
                layoutParams.height = height;
                styleView.setLayoutParams(layoutParams);
            }

        }
    }
}
