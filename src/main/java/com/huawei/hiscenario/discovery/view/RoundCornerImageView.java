/*
 * Clips an image view to a rectangle whose four corner radii come from layout attributes or from
 * updateRids, and loads either avatars or banner logos into it. init fills an eight-value radius
 * array, and onDraw clips the canvas to a rounded path built from that array before the image is
 * drawn. Logos are loaded through Glide when the string starts with "https"; otherwise the string
 * is parsed as a color, and the view is resized to 16:9 once it has been laid out.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.Arrays;

/**
 * Add the rounded corner feature to the image.
 */
public class RoundCornerImageView extends HwImageView {
    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Eight values as two per corner (x then y), in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] rids;

    private void init(Context context, AttributeSet attrs) {
        rids = new float[8];
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            float radius1 = typedArray.getDimension(R.styleable.RoundCornerImageView_topLeftCornerRadius, 0.0f);
            float radius2 = typedArray.getDimension(R.styleable.RoundCornerImageView_topRightCornerRadius, 0.0f);
            float radius3 = typedArray.getDimension(R.styleable.RoundCornerImageView_bottomLeftCornerRadius, 0.0f);
            float radius4 = typedArray.getDimension(R.styleable.RoundCornerImageView_bottomRightCornerRadius, 0.0f);
            // The bottom-right radius goes into slots 4-5 and bottom-left into 6-7 to follow that
            // clockwise order; unset attributes default to 0, which gives a square corner.
            rids = new float[]{radius1, radius1, radius2, radius2, radius4, radius4, radius3, radius3};
            typedArray.recycle();
        } else {
            Arrays.fill(rids, 0.0f);
        }
    }

    private void setSize(RoundCornerImageView view, int widthRatio, int heightRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = view.getWidth();
        // Integer math on the current width, e.g. width 320 with 16:9 gives 320 * 9 / 16 = 180;
        // getWidth is 0 before layout, so this must run after the view is measured.
        params.height = params.width * heightRatio / widthRatio;
        view.setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);

        path.addRoundRect(rect, rids, Path.Direction.CW);
        // The clip has to come before super.onDraw so that the image pixels outside the rounded
        // path are never drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void setAvatar(String avatarUrl) {
        setAvatar(this, avatarUrl);
    }

    public void setLogo(String avatarUrl) {
        setLogo(this, avatarUrl);
    }

    public void updateRids(float radius) {
        // All eight slots get the same radius, converted from dp to pixels; the new shape is used
        // the next time onDraw runs.
        Arrays.fill(rids, SizeUtils.dp2px(radius));
    }

    private void setAvatar(RoundCornerImageView avatar, String avatarUrl) {
        // Null and empty URLs both fall back to the default person image, and no request is made.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageResource(R.drawable.hiscenario_default_person_image);
        } else {
            GlideUtils.loadWithPlaceholder(avatarUrl, avatar, R.drawable.hiscenario_default_person_image);
        }
    }

    private void setLogo(RoundCornerImageView image, String imageUrl) {
        // Posted so that setSize runs after layout, when getWidth returns the real width.
        image.post(() -> setSize(image, 16, 9));
        // imageUrl must be non-null; any value not starting with "https" is handed to
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
        if (imageUrl.startsWith("https")) {
            GlideUtils.loadWithPlaceholder(
                imageUrl, image,
                R.drawable.hiscenario_ic_discovery_placeholder_full);
        } else {
            image.setImageDrawable(new ColorDrawable(Color.parseColor(imageUrl)));
        }
    }
}
