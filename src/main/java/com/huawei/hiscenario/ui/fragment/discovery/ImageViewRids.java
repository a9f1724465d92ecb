/*
 * An image view whose onDraw changes its shape according to the type field. Type 1 draws the
 * drawable as a circle through a cached BitmapShader and skips the normal drawing. Types 2 to 5
 * clip the canvas to a rounded rectangle using one of the radius arrays and then let the normal
 * image drawing run inside the clip. Any other type, including the default 0, draws unchanged.
 * setType only stores the value and does not invalidate, so a new type shows at the next redraw.
 */
package com.huawei.hiscenario.ui.fragment.discovery;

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
     * Each radius array holds eight values, x and y for the top-left, top-right, bottom-right and
     * bottom-left corners, as Path.addRoundRect expects. This one gives 100 px top corners and
     * square bottom corners.
     */
    public float[] bigTopRadii = {100, 100, 100, 100, 0, 0, 0, 0};
    public float[] smallRadii = {30, 30, 30, 30, 30, 30, 30, 30};
    /**
     * Converted from 24 dp to pixels by SizeUtils when the view is constructed. Only the top
     * corners are rounded.
     */
    public float[] topRadii = {SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F),
            SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F), 0, 0, 0, 0};
    public float[] allRadii = {SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F),
            SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F),
            SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F), SizeUtils.dp2px(24.0F)};
    public int type = 0;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The shader and the bitmap it wraps are cached across draws and rebuilt only when there is no
     * shader yet or the drawable's bitmap no longer equals the cached one.
     */
    public BitmapShader shader;
    public Matrix matrix = new Matrix();
    public Bitmap bitmap;

    public ImageViewRids(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (type == 1) {
            Drawable drawable = this.getDrawable();
            Bitmap bmp = null;
            if (drawable instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof ColorDrawable) {
                Rect bounds = drawable.getBounds();
                int width = bounds.right - bounds.left;
                int height = bounds.bottom - bounds.top;
                int color = ((ColorDrawable) drawable).getColor();
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas temp = new Canvas(bmp);
                temp.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            }
            // With no usable bitmap, such as a null or other drawable type, it falls through to
            // super.onDraw and draws the image without the circle.
            if (bmp != null) {
                // The circle fits the smaller side and sits in the top-left square. For example, a
                // 200x120 view gives size 120 and a circle of radius 60 centered at (60, 60).
                int size = Math.min(getWidth(), getHeight());
                if (shader == null || !bmp.equals(bitmap)) {
                    bitmap = bmp;
                    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
                float sizeF = size;
                // Each axis is scaled on its own. For example, a 400x300 bitmap into size 120
                // scales x by 0.3 and y by 0.4, so the aspect ratio is not kept.
                matrix.setScale(sizeF / bmp.getWidth(), sizeF / bmp.getHeight());
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                float radius = (float) (size / 2.0);
                canvas.drawCircle(radius, radius, radius, paint);
                // Returning here skips super.onDraw, so the image appears only as the shaded
                // circle.
                return;
            }
        }
        else if (type == 2)
        {
            Path path = new Path();
            int width = this.getWidth(); //获得图片的宽，高
            int height = this.getHeight();
            Paint paint = new Paint(); //设置画笔
            paint.setAntiAlias(true); //防止边缘锯齿
            paint.setFilterBitmap(true); //对位图进行滤波处理
            // The draw filter adds anti-alias and bitmap filtering to every paint drawn on this
            // canvas, including the one super.onDraw uses.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF rectF = new RectF(0, 0, width, height);
            path.addRoundRect(rectF, bigTopRadii, Path.Direction.CW);
            // The clip stays in place when super.onDraw runs at the end, so the image is drawn
            // only inside the rounded shape.
            canvas.clipPath(path); //裁剪画布，在其上设置的画笔的效果都会被剪掉
        }
        else if (type == 3)
        {
            Path path = new Path();
            int width = this.getWidth(); //获得图片的宽，高
            int height = this.getHeight();
            Paint paint = new Paint(); //设置画笔
            paint.setAntiAlias(true); //防止边缘锯齿
            paint.setFilterBitmap(true); //对位图进行滤波处理
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            RectF rectF = new RectF(0, 0, width, height);
            // Same as type 2 but with 30 px radii on all four corners.
            path.addRoundRect(rectF, smallRadii, Path.Direction.CW);
            canvas.clipPath(path); //裁剪画布，在其上设置的画笔的效果都会被剪掉
        }
        else if (type == 4)
        {
            // Types 4 and 5 clip with the dp-based radii and set no draw filter.
            Path path = new Path();
            int width = this.getWidth(); //获得图片的宽，高
            int height = this.getHeight();
            RectF rectF = new RectF(0, 0, width, height);
            path.addRoundRect(rectF, topRadii, Path.Direction.CW);
            canvas.clipPath(path); //裁剪画布，在其上设置的画笔的效果都会被剪掉
        }
        else if (type == 5)
        {
            Path path = new Path();
            int width = this.getWidth(); //获得图片的宽，高
            int height = this.getHeight();
            RectF rectF = new RectF(0, 0, width, height);
            path.addRoundRect(rectF, allRadii, Path.Direction.CW);
            canvas.clipPath(path); //裁剪画布，在其上设置的画笔的效果都会被剪掉
        }
        // Reached by every type except a type 1 draw that produced a bitmap.
        super.onDraw(canvas);
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }
}
