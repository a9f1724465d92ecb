/*
 * Draws its drawable as a circle or clipped to one of four rounded-rectangle shapes, chosen by the
 * type field. Type 1 turns the drawable into a bitmap and paints it through a BitmapShader scaled
 * onto a square, keeping the shader while the bitmap stays equal. Types 2 to 5 clip the canvas to
 * a rounded path and let HwImageView draw as usual. setType requests no redraw, so a new type
 * shows at the next draw.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class ImageViewRids extends HwImageView {

    /**
     * 绘制圆形头像
     */
    private Paint mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scale matrix reused across draws; setScale replaces its contents each time.
     */
    private Matrix mMatrix = new Matrix();
    private BitmapShader mShader;
    /**
     * Bitmap the current mShader was built from; each circle draw compares against it to decide
     * whether to rebuild the shader.
     */
    private Bitmap mRawBitmap;
    private int type = 0;

    public ImageViewRids(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radius pairs per corner from top-left clockwise: 100px top corners and square bottom ones,
     * used by type 2.
     */
    private float[] rids1 = {100,100,100,100,0,0,0,0};

    /**
     * 30px on all four corners, used by type 3.
     */
    private float[] rids2 = {30,30,30,30,30,30,30,30};

    /**
     * 24dp top corners and square bottom ones, used by type 4.
     */
    private float[] rids3 = {
        SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),0,0,0,0,
    };

    /**
     * 24dp on all four corners, used by type 5.
     */
    private float[] rids4 = {SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),
        SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),SizeUtils.dp2px(24),
    };

    /**
     * Returns the drawable's own bitmap, or a new bitmap sized to a ColorDrawable's bounds and
     * filled with its colour, or null for any other drawable, null included; null makes type 1
     * fall back to normal drawing.
     */
    private Bitmap getBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof ColorDrawable) {
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color),
                    Color.blue(color));
            return bitmap;
        }
        return null;
    }

    /**
     * 获取绘制类型
     * @return 1为圆形，2到5为不同圆角的圆角矩形，其他值按原样绘制
     */
    public int getType() {
        return type;
    }

    /**
     * 设置绘制类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 按类型绘制圆形或圆角矩形
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.type == 1) {
            Bitmap rawBitmap = getBitmap(getDrawable());
            if (null != rawBitmap) {
                int viewWidth = Math.min(this.getWidth(), this.getHeight());
                // A ColorDrawable yields a new bitmap on every draw, so in that case the shader is
                // rebuilt each time.
                if (mShader == null || !rawBitmap.equals(mRawBitmap)) {
                    mRawBitmap = rawBitmap;
                    mShader = new BitmapShader(mRawBitmap, Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP);
                }
                // Scales each axis separately to fill a square of side viewWidth, so a non-square
                // bitmap is stretched. Example: a 200x300 view and a 100x50 bitmap give side 200
                // and scales 2 and 4, and the circle has radius 100 centred at (100,100), the
                // top-left square of the view.
                mMatrix.setScale(viewWidth * 1.f / rawBitmap.getWidth(),
                        viewWidth * 1.f / rawBitmap.getHeight());
                mShader.setLocalMatrix(mMatrix);
                mPaintBitmap.setShader(mShader);
                canvas.drawCircle((float) (viewWidth / 2.0), (float) (viewWidth / 2.0),
                        (float) (viewWidth / 2.0), mPaintBitmap);
            } else {
                super.onDraw(canvas);
            }

        } else if (this.type == 2) {
            Path path = new Path();
            int w = this.getWidth();
            int h = this.getHeight();
            Paint paintFlowTag2 = new Paint();
            paintFlowTag2.setAntiAlias(true);
            paintFlowTag2.setFilterBitmap(true);
            // The draw filter turns on anti-aliasing and bitmap filtering for the draws that
            // super.onDraw then makes on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            path.addRoundRect(new RectF(0, 0, w, h), rids1, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        } else if (this.type == 3) {
            Path path = new Path();
            int w = this.getWidth();
            int h = this.getHeight();
            Paint paintFlowTag2 = new Paint();
            paintFlowTag2.setAntiAlias(true);
            paintFlowTag2.setFilterBitmap(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            path.addRoundRect(new RectF(0, 0, w, h), rids2, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        } else if (this.type == 4) {
            Path path = new Path();
            int w = this.getWidth();
            int h = this.getHeight();
            // Types 4 and 5 clip the same way as types 2 and 3 but leave the canvas draw filter
            // unchanged.
            path.addRoundRect(new RectF(0, 0, w, h), rids3, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        } else if (this.type == 5) {
            Path path = new Path();
            int w = this.getWidth();
            int h = this.getHeight();
            path.addRoundRect(new RectF(0, 0, w, h), rids4, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}
