package com.huawei.ziri.util;

import android.text.TextPaint;

/**
 * Callback pair for a clickable text span: styles its paint and handles the click.
 */
public interface OnTextViewClickListener {

    /**
     * Set the style
     *
     * @param paint the paint to style
     */
    void setStyle(TextPaint paint);

    /**
     * Set the click event
     */
    void clickTextView();
}
