/*
 * Card view that opens an offscreen layer over its whole area before CardView's own drawing runs.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class NoBorderCardView extends CardView {
    public NoBorderCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The layer spans the full view bounds with a null paint; a null canvas returns before any
        // drawing.
        canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        super.onDraw(canvas);
    }
}
