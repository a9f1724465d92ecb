/*
 * Extends CollapsingToolbarLayout to report scrim visibility to one listener. It notifies only
 * when the requested visibility differs from the last one recorded.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CustomCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public ScrimChangeListener scrimChangeListener;
    /**
     * Whether the scrim currently appears to be shown.
     */
    public boolean scrimsShown = false;

    public CustomCollapsingToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * scrim change listener
     */
    public interface ScrimChangeListener {
        /**
         * onScrimChanged callback
         *
         * @param visible scrim visibility
         */
        void onScrimChanged(boolean visible);
    }

    /**
     * setOnScrimChangeListener
     *
     * @param listener scrim change listener
     */
    public void setOnScrimChangeListener(ScrimChangeListener listener) {
        scrimChangeListener = listener;
    }

    /**
     * The superclass call runs on every call, even when visibility is unchanged; only the
     * notification is filtered.
     */
    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // 调用父方法
        super.setScrimsShown(shown, animate);

        // 判断是否发生变化
        if (scrimsShown != shown) {
            // The flag is updated even with no listener set, so a listener attached later hears
            // only about the next flip. Because the flag starts false, a first call with shown
            // false notifies nothing.
            scrimsShown = shown;
            // 监听回调方法
            if (scrimChangeListener != null) {
                // 回调监听方法
                scrimChangeListener.onScrimChanged(shown);
            }
        }
    }
}
