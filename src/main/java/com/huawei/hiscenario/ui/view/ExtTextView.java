/*
 * HwTextView that adds setTextSizeCompat, a call that goes straight to the superclass setTextSize.
 * Because the call uses super, a subclass overriding setTextSize is not reached through it. onDraw
 * only delegates, so drawing matches HwTextView.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtTextView extends HwTextView {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtTextView.class);

    public ExtTextView(@NonNull Context context) {
        super(context);
    }

    public ExtTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtTextView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the text size through the superclass implementation.
     *
     * @param textSizeCompat size of text
     */
    public void setTextSizeCompat(float textSizeCompat) {
        // The value goes to the one-argument setTextSize as given, with no unit conversion here.
        super.setTextSize(textSizeCompat);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Delegates only. Drawing is unchanged from the superclass.
        super.onDraw(canvas);
    }

}
