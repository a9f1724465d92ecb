/*
 * A TextView that measures to exactly the pixel width of its text, whatever width its parent
 * offers. If there is no paint or the text is empty, it falls back to the parent's width spec.
 */
package com.huawei.vassistant.fusion.views.radio.rulerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SingleLineTextView extends TextView {

    public SingleLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureSpecExact = widthMeasureSpec;
        if (getPaint() != null && !TextUtils.isEmpty(getText())) {
            String text = getText().toString();
            float textWidth = getPaint().measureText(text);
            // The float width is truncated to whole pixels, so 120.7 px becomes 120.
            widthMeasureSpecExact = View.MeasureSpec.makeMeasureSpec((int) textWidth,
                    View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpecExact, heightMeasureSpec);
    }
}
