/*
 * Web view that calls an optional DrawListener, set through setDf, before each onDraw pass so a
 * caller can learn when a draw happens.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.huawei.secure.android.common.webview.SafeWebView;

public class MyWebView extends SafeWebView {
    public DrawListener drawListener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawListener != null) {
            // Called on every draw, before the page is painted, not only on the first.
            drawListener.onDrawn();
        }
        super.onDraw(canvas);
    }

    public void setDf(DrawListener df) {
        this.drawListener = df;
    }

    public interface DrawListener {
        void onDrawn();
    }
}
