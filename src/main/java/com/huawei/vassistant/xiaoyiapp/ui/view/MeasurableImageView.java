/*
 * Measures the vertical space left under its scaled image and reports it to a BlankSpaceListener.
 * The check runs on each layout change, and also when reportBlankSpace is called directly. The
 * image height is the drawable's intrinsic height times the vertical scale in the image matrix,
 * and the blank space is the view height minus that.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.vassistant.base.util.VaLog;

/**
 * ImageView that can measure the blank space under scaling image.
 *
 */
public class MeasurableImageView extends HwImageView {

    private static final String TAG = "MeasurableImageView";
    public BlankSpaceListener blankSpaceListener;

    public MeasurableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Re-measures after layout, once the view size and image matrix reflect the new
            // bounds.
            reportBlankSpace();
        });
    }

    public final void reportBlankSpace() {
        // 尺寸尚未确定时不上报
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Drawable dr = getDrawable();
        if (null == dr) {
            VaLog.i(TAG, "empty drawable");
            return;
        }

        // 获取缩放比例
        Matrix matrix = getImageMatrix();
        // Matrix stores nine values; index 4 is the vertical scale factor (Matrix.MSCALE_Y).
        float[] values = new float[9];
        matrix.getValues(values);

        // Example: intrinsic height 500 and scale 1.5 give 750; a 1000-pixel view then reports
        // 250. The cast truncates, and an image taller than the view gives a negative value.
        int imageHeight = (int)(values[4] * dr.getIntrinsicHeight());
        int blankHeight = getHeight() - imageHeight;
        // Reads the listener once, so the null check and the call see the same reference.
        BlankSpaceListener listener = blankSpaceListener;
        if (listener != null) {
            listener.onBlankSpaceChanged(blankHeight);
        }
    }

    /**
     * Listener to report blank space change.
     *
     */
    public interface BlankSpaceListener {
        void onBlankSpaceChanged(int blankSpace);
    }

    /**
     * Add listener.
     *
     * @param listener listener.
     */
    public void setListener(BlankSpaceListener listener) {
        // Setting a listener does not trigger a report; the first value arrives on the next layout
        // or reportBlankSpace call.
        blankSpaceListener = listener;
    }
}
