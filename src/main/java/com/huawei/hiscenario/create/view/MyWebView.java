/*
 * Calls an optional OnDrawListener at the start of every draw pass, then lets the web view draw.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.huawei.secure.android.common.webview.SafeWebView;

/**
 * WebView that notifies a listener whenever it draws.
 */
public class MyWebView extends SafeWebView {
    public OnDrawListener drawListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The listener runs before the page content is drawn, on each onDraw and not only the
        // first.
        if (drawListener != null) {
            drawListener.onDrawn();
        }
        super.onDraw(canvas);
    }

    public void setDf(OnDrawListener df) {
        this.drawListener = df;
    }

    /**
     * OnDrawListener
     */
    public interface OnDrawListener {
        /**
         * onDrawn
         */
        void onDrawn();
    }
}
