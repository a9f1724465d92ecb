/*
 * ImageView that draws its image clipped to a circle centered at half the width on both axes with
 * radius half the width, so it fits only a square view; a 120 by 120 view clips to radius 60 at
 * (60, 60).
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Define the UserHeadImageView class
 */
public class UserHeadImageView extends ImageView {

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Path path = new Path();
        path.addCircle(getWidth() / 2f, getWidth() / 2f, getWidth() / 2f,
                Path.Direction.CW);
        // Clipping before super.onDraw keeps image pixels outside the circle from being drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    protected UserHeadImageView() {
        super(null);
    }

    public UserHeadImageView(Context context) {
        super(context);
    }

    public UserHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
