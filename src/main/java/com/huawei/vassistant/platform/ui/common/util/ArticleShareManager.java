/*
 * Renders an article share image and writes it as a PNG. Callers capture views or RecyclerView
 * children into bitmaps, wrap them in BitmapInfo entries and pass the list to generatePicture.
 * generatePicture adds an inflated footer bitmap, sizes the canvas from the summed heights (never
 * shorter than it is wide), paints a gradient background, stacks the entries top-down, pins the
 * footer to the bottom and saves to one fixed path. Its finally step recycles every input bitmap
 * and the composed bitmap, so callers must not draw the list's bitmaps again afterwards. One
 * shared instance comes from getInstance.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文章图片分享管理类
 *
 */
public class ArticleShareManager {
    private static final String TAG = "ArticleShareManager";

    /**
     * Created lazily by getInstance under the class lock; the field is public and non-final, so
     * code outside getInstance can also replace it.
     */
    public static ArticleShareManager instance;

    /**
     * 获取图片分享单例
     *
     * @return ArticleShareManager
     */
    public static synchronized ArticleShareManager getInstance() {
        if (instance == null) {
            instance = new ArticleShareManager();
        }
        return instance;
    }

    /**
     * 创建底部 Bitmap 对象
     *
     * @param widthPixel 图片宽度 单位 px
     * @param packageName 应用名称
     * @param articleType 文章处理类型
     * @return BitmapInfo
     */
    public final BitmapInfo createBottomBitmapInfo(int widthPixel, String packageName, int articleType) {
        // 将XML布局转换为视图层级结构
        View view = LayoutInflater.from(AppConfig.getAppContext())
            .inflate(R.layout.aryicle_share_bottom, null, false);

        // 获取xml中的imageview
        ImageView logoImageView = view.findViewById(R.id.article_xiaoyi);
        // Types 1, 2 and 3 each set a different logo drawable; any other value only logs an error
        // and leaves the logo background as inflated.
        switch (articleType) {
            case 1:
                logoImageView.setBackgroundResource(R.drawable.icon_article_summary);
                break;
            case 2:
                logoImageView.setBackgroundResource(R.drawable.icon_article_typeset);
                break;
            case 3:
                logoImageView.setBackgroundResource(R.drawable.icon_article_rewrite);
                break;
            default:
                VaLog.error(TAG, "createArticleBottomBitmap error type INVALID");
                break;
        }

        TextView bottomTextView = view.findViewById(R.id.bottom_description);
        // Fills packageName into the localized description template; Locale.ROOT fixes the
        // formatting locale instead of the device default.
        bottomTextView.setText(String.format(Locale.ROOT,
            AppConfig.getAppContext().getString(R.string.article_image_share_desc), packageName));
        SuperFontSizeUtil.scaleTextSize(bottomTextView, 1.0f);

        // 设置宽度和高度，固定的宽度和自适应的高度
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthPixel, View.MeasureSpec.EXACTLY);
        // The width is forced to widthPixel while the height is unconstrained, so the footer grows
        // to fit wrapped text.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // layout() must follow measure(): the view was inflated without a parent and never
        // attached, so without it getWidth() and getHeight() stay 0 and captureViewBitmap's
        // createBitmap would throw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 获取底部文件的素材对象
        BitmapInfo bitmapInfo = new BitmapInfo(captureViewBitmap(view),
            IaUtils.dpToPx(AppConfig.getAppContext(), 20.0f),
            IaUtils.dpToPx(AppConfig.getAppContext(), 21.0f));
        // The two extra values are pixel offsets converted from 20 dp and 21 dp; generatePicture
        // uses getCropX as the footer's left edge and calculateTotalHeight adds getCropY to the
        // canvas height.
        return bitmapInfo;
    }

    /**
     * 生成分享图片
     *
     * @param bitmapInfoList 图片素材列表
     * @param pictureWidth 图片宽度
     * @param packageName 应用名称
     * @param articleType 文章处理类型
     * @return 图片的路径
     */
    public String generatePicture(@Nullable List<BitmapInfo> bitmapInfoList, int pictureWidth, String packageName,
        int articleType) {
        long startTime = System.currentTimeMillis();
        // Checked before the try block, so this early exit returns an empty string without
        // recycling anything.
        if (CollectionUtil.isEmpty(bitmapInfoList) || pictureWidth <= 0) {
            VaLog.error(TAG, "generatePicture: bitmapInfoList is empty or picWidth <= 0");
            return "";
        }
        int currentHeight = 0;
        Bitmap pictureBitmap = null;
        try {
            BitmapInfo bottomBitmapInfo = createBottomBitmapInfo(pictureWidth, packageName, articleType);
            if (CollectionUtil.isEmpty(bitmapInfoList)) {
                VaLog.error(TAG, "bitmapInfos is empty");
                return "";
            }
            // Example: two entries 300 and 400 px high with cropY 30 each, plus a 150 px footer
            // with cropY 60, give 300 + 30 + 400 + 30 + 150 + 60 = 970.
            int totalHeight = calculateTotalHeight(bitmapInfoList, bottomBitmapInfo);
            int diff = 0;
            Bitmap backgroundBitmap;
            // Example: width 1080 and totalHeight 970 make a 1080 x 1080 canvas with diff = 55,
            // centering the content band vertically; when totalHeight is at least the width the
            // canvas is width x totalHeight and diff stays 0.
            if (pictureWidth > totalHeight) {
                // 背景为正方形时添加上下偏移值
                diff = (pictureWidth - totalHeight) / 2;
                pictureBitmap = Bitmap.createBitmap(pictureWidth, pictureWidth, Bitmap.Config.ARGB_8888);
                backgroundBitmap = createBackgroundBitmap(pictureWidth, pictureWidth);
                totalHeight = pictureWidth;
            } else {
                pictureBitmap = Bitmap.createBitmap(pictureWidth, totalHeight, Bitmap.Config.ARGB_8888);
                backgroundBitmap = createBackgroundBitmap(pictureWidth, totalHeight);
            }

            Canvas canvas = new Canvas(pictureBitmap);
            Paint paint = new Paint();
            // 绘制背景图
            if (backgroundBitmap != null) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            }
            // 将每个BitmapInfo对象的图片绘制到Canvas上
            for (BitmapInfo bitmapInfo : bitmapInfoList) {
                // cropY is the gap above each entry and cropX its left offset; currentHeight
                // tracks the bottom of the last drawn entry without diff. With diff 55 the first
                // entry above is drawn at y = 30 + 55 = 85 and the second at 30 + 300 + 30 + 55 =
                // 415.
                currentHeight += bitmapInfo.getCropY();
                Bitmap bitmap = bitmapInfo.getBitmap();
                canvas.drawBitmap(bitmap, bitmapInfo.getCropX(), currentHeight + diff, paint);
                currentHeight += bitmapInfo.getBitmapHeight();
            }
            // The footer is pinned to the canvas bottom rather than placed after the last entry;
            // in the square example it starts at 1080 - 150 = 930, while the content ends at 815.
            canvas.drawBitmap(bottomBitmapInfo.getBitmap(), bottomBitmapInfo.getCropX(),
                totalHeight - bottomBitmapInfo.getBitmapHeight(), paint);

            // getPicturePath always yields the same file name, so each run targets the same file.
            FileUtil.saveBitmapToFile(getPicturePath(), pictureBitmap);
        } catch (Exception e) {
            // Any failure, including bitmap allocation or saving, returns an empty string after
            // the finally block has run.
            VaLog.d(TAG, "generatePicture: exception {}", e.getMessage());
            return "";
        } finally {
            // Runs on every exit from the try block, so the caller's bitmaps are recycled even
            // after a successful save and must not be used again.
            recycleBitmaps(bitmapInfoList, pictureBitmap);
        }
        VaLog.d(TAG, "generatePicture: end, costTime {}", System.currentTimeMillis() - startTime);
        return getPicturePath();
    }

    /**
     * 创建渐变背景
     *
     * @param width 背景的宽度
     * @param height 背景的高度
     * @return 渐变背景的 Bitmap
     */
    public final Bitmap createBackgroundBitmap(int width, int height) {
        Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int startColor = ContextCompat.getColor(AppConfig.getAppContext(), R.color.color_image_share_bg_start);
        int centerColor = ContextCompat.getColor(AppConfig.getAppContext(), R.color.color_image_share_bg_center);
        int endColor = ContextCompat.getColor(AppConfig.getAppContext(), R.color.color_image_share_bg_end);
        // The gradient runs diagonally from the top-left to the bottom-right corner; null
        // positions spread the three colors evenly, so centerColor sits at the midpoint.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, height,
            new int[] {startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawRect(0, 0, width, height, paint);

        int color = ContextCompat.getColor(AppConfig.getAppContext(), R.color.color_image_share_text_bg);
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(color);
        // The panel is inset 20 dp on the left, top and right and 53 dp from the bottom, leaving a
        // band at the bottom for the footer, with 20 dp corner radii.
        int left = IaUtils.dpToPx(AppConfig.getAppContext(), 20.0f);
        int top = IaUtils.dpToPx(AppConfig.getAppContext(), 20.0f);
        int right = width - left;
        int bottom = height - IaUtils.dpToPx(AppConfig.getAppContext(), 53.0f);

        // 设置圆角的半径
        float cornerRadius = IaUtils.dpToPx(AppConfig.getAppContext(), 20.0f);

        // 绘制圆角矩形
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, rectPaint);
        return backgroundBitmap;
    }

    public final String getPicturePath() {
        // A fixed file name under the external storage Pictures directory, so every generated
        // picture targets the same path.
        return FileUtil.getExternalStoragePath() + File.separator + Environment.DIRECTORY_PICTURES
            + File.separator + "article_share_picture.png";
    }

    /**
     * 计算所有Bitmap的高度总和
     *
     * @param bitmapInfoList 列表
     * @param bottomBitmapInfo 底部素材
     * @return 所有Bitmap的高度总和
     */
    public final int calculateTotalHeight(@NonNull List<BitmapInfo> bitmapInfoList,
        @NonNull BitmapInfo bottomBitmapInfo) {
        // Each entry contributes its height plus its cropY gap, then the footer does the same; the
        // sum is the minimum canvas height in generatePicture.
        int totalHeight = 0;
        for (BitmapInfo bitmapInfo : bitmapInfoList) {
            totalHeight += bitmapInfo.getBitmapHeight() + bitmapInfo.getCropY();
        }
        totalHeight += bottomBitmapInfo.getBitmapHeight() + bottomBitmapInfo.getCropY();
        return totalHeight;
    }

    /**
     * 回收所有Bitmap对象
     *
     * @param bitmapInfoList 列表
     * @param extraBitmap 其他需要回收的Bitmap
     */
    public void recycleBitmaps(@Nullable List<BitmapInfo> bitmapInfoList, @Nullable Bitmap... extraBitmap) {
        // Null entries and entries with a null bitmap are skipped; recycled bitmaps must not be
        // drawn again.
        if (!CollectionUtil.isEmpty(bitmapInfoList)) {
            for (BitmapInfo bitmapInfo : bitmapInfoList) {
                // 检查BitmapInfo对象和其Bitmap是否为null
                if (bitmapInfo != null && bitmapInfo.getBitmap() != null) {
                    // 回收Bitmap
                    bitmapInfo.getBitmap().recycle();
                }
            }
        }
        // A null varargs array is ignored, as are null elements inside it.
        if (extraBitmap != null) {
            for (Bitmap item : extraBitmap) {
                if (item != null) {
                    item.recycle();
                }
            }
        }
    }

    /**
     * 获取Recyclerview控件内所有子控件的Bitmap
     *
     * @param recyclerView Recyclerview控件
     * @return 包含所有子控件Bitmap的列表
     */
    public List<Bitmap> captureRecyclerViewBitmaps(@NonNull RecyclerView recyclerView) {
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // getChildCount covers only the views currently attached to the RecyclerView, not every
        // adapter item, so offscreen items are not captured; a child with zero width or height
        // makes createBitmap throw.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // 创建一个与子View大小相同的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            // 创建Canvas用于绘制
            Canvas canvas = new Canvas(bitmap);
            // 将子View绘制到Bitmap上
            child.draw(canvas);
            // 将生成的Bitmap添加到列表中
            bitmapList.add(bitmap);
        }
        // The caller owns the returned bitmaps and must recycle them, for example through
        // recycleBitmaps.
        return bitmapList;
    }

    /**
     * 获取控件的Bitmap
     *
     * @param view 控件
     * @return 控件所对应的bitmap对象
     */
    @NonNull
    public Bitmap captureViewBitmap(@NonNull View view) {
        // Uses the view's laid-out size, so the view must already be measured and laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
