/*
 * Image view for the radio detail page that sizes itself from a height-to-width ratio and can clip
 * its content to a rounded rectangle. The constructor reads the ratio, a dp margin, and the corner
 * and chart flags from XML attributes. It then takes the screen width minus the margin on both
 * sides as the usable content width. onMeasure uses these values for either a height-driven or a
 * width-driven size. setImageDrawable hides the view's background while an image is set and puts
 * it back when the image is cleared.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.vassistant.fusion.R;
import com.huawei.vassistant.fusion.basic.util.ScreenUtil;

/**
 * 电台详情页图片控件，可自适应改变图片的宽高，根据场景配置可设置背景图、边角圆角及根据标记类型做特殊逻辑处理
 *
 */
public class PlayerImageView extends AppCompatImageView {
    public float imageScale;
    public int screenWidth;
    public int marginPx;
    public int contentWidth;
    public Drawable backgroundDrawable;
    public boolean showRoundCorner;
    public boolean musicChart;

    public PlayerImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PlayerImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.PlayerImageView);
        // imageScale is height divided by width; without the attribute, the height is about two
        // thirds of the width.
        imageScale = ta.getFloat(R.styleable.PlayerImageView_adaptImageScale, 0.666f);
        int marginSize = ta.getInt(R.styleable.PlayerImageView_marginSize, 0);
        showRoundCorner = ta.getBoolean(R.styleable.PlayerImageView_showRoundConor, false);
        musicChart = ta.getBoolean(R.styleable.PlayerImageView_isMusicChart, false);
        ta.recycle();
        screenWidth = ScreenUtil.INSTANCE.getScreenWidth(context);
        marginPx = ScreenUtil.INSTANCE.dpToPx(context, marginSize);
        // Example: a 1080 px screen and a 16 dp margin at 3 px per dp give 1080 - 96 = 984 px.
        contentWidth = screenWidth - 2 * marginPx;
        if (showRoundCorner) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline == null) {
                        return;
                    }
                    // The large corner radius is the default, and music-chart images use the
                    // medium radius instead. The outline is rebuilt from the current view size
                    // each time it is requested.
                    int cornerSize = view.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_large);
                    if (musicChart) {
                        cornerSize = view.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_mediums);
                    }
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
                }
            });
        } else {
            setClipToOutline(false);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = getMeasuredWidth();
        int specHeight = getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        // A weighted child of a LinearLayout with a measured height is sized from its height;
        // every other case is sized from its width.
        if (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0
                && specHeight > 0) {
            // The height is capped at the content width and the width follows from the ratio.
            // Example: height 300 with scale 0.666 gives width 450, since 300 / 0.666 is
            // truncated.
            int realHeight = Math.min(specHeight, contentWidth);
            int newWidth = (int) (realHeight / imageScale);
            setMeasuredDimension(newWidth, realHeight);
        } else {
            // Example: width 900 with scale 0.666 gives height 599. A zero width keeps the
            // measured height.
            setMeasuredDimension(specWidth, specWidth > 0 ? (int) (specWidth * imageScale) : specHeight);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // The background is captured only on the first non-null image. Later calls therefore
            // cannot replace the stored copy with the null background set below.
            if (backgroundDrawable == null) {
                backgroundDrawable = getBackground();
            }
            if (backgroundDrawable != null) {
                setBackground(null);
            }
        } else {
            // Clearing the image puts the captured background back.
            if (backgroundDrawable != null) {
                setBackground(backgroundDrawable);
            }
        }
    }
}
