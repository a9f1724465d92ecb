package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.Consumer;

/**
 * A transparent view laid under the float ball that tells its listener about touches outside the
 * ball (so an opened ball can fold). It never consumes them, so the page below still gets them.
 */
public class EmptyTouchView extends View {
    private Consumer<MotionEvent> listener;

    public EmptyTouchView(Context context) {
        super(context);
    }

    public void setListener(Consumer<MotionEvent> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.accept(event);
        }
        return false;
    }
}
