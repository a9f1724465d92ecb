/*
 * Builds the content view of the transparency dialog. It inflates a landscape or portrait layout,
 * then gives the preview image rounded corners and a size. It reads the saved pellucidity as a
 * 0–100 percentage and uses it to set both the seek bar position and the alpha of the text panel's
 * background. Moving the seek bar then changes that alpha live.
 */
package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.huawei.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

/**
 * 透明度调节视图
 */
public class PellucidityDialogView {
    /**
     * 创建透明度调节对话框视图
     * @param context 上下文
     */
    public static Optional<View> createDialogView(Context context) {
        // A null context gives an empty Optional instead of a view, so callers must check for
        // presence before using it.
        if (context == null) {
            return Optional.empty();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Both layouts must contain ai_text_layout and dialog_seekbar, because the views found
        // below are used without null checks.
        if (VaUtils.isPhoneLandscape(context)) {
            view = inflater.inflate(R.layout.bg_pellucidity_subtitle_dialog_land, null);
        } else {
            view = inflater.inflate(R.layout.bg_pellucidity_subtitle_dialog, null);
        }
        setupBackgroundImage(context, view);
        RelativeLayout textLayout = view.findViewById(R.id.ai_text_layout);
        HwSeekBar bar = view.findViewById(R.id.dialog_seekbar);
        int pellucidity = CaptionSettingUtil.getPellucidity();
        // Maps the percentage to a 0–255 alpha, truncated by the cast; for example 40 gives 0.4 ×
        // 255 = 102. This is set here because the listener is attached only after setProgress, so
        // the initial value never reaches onProgressChanged.
        textLayout.getBackground().setAlpha((int) ((pellucidity / 100f) * 255));
        bar.setProgress(pellucidity);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Same mapping as the initial value: 0 is fully transparent and 100 gives 255,
                // fully opaque.
                textLayout.getBackground().setAlpha((int) ((progress / 100f) * 255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });
        return Optional.of(view);
    }

    /**
     * Returns silently when the layout has no pellucidity_bg_img. Otherwise it clips the image to
     * a rounded rectangle. In landscape the image fills its parent; in portrait it shows the
     * background bitmap at the bitmap's own aspect ratio.
     */
    public static void setupBackgroundImage(Context context, View view) {
        ImageView bgImage = view.findViewById(R.id.pellucidity_bg_img);
        if (bgImage == null) {
            return;
        }
        // Clipping must be enabled, or the rounded outline from the provider only shapes shadows
        // and not the drawn content.
        bgImage.setClipToOutline(true);
        bgImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int outlineRadius;
                if (view == null || outline == null) {
                    return;
                }
                // The radius is read on every outline computation, and the outline always spans
                // the view's full current width and height.
                outlineRadius = (int) context.getResources().getDimension(R.dimen.emui_corner_radius_card);

                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                outline.setRoundRect(left, top, right, bottom, outlineRadius);

            }
        });

        // Landscape skips decoding the bitmap and only stretches the image view, then returns
        // before the portrait sizing.
        if (VaUtils.isPhoneLandscape(context)) {
            ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
            // 横屏图片背景宽高填充父容器
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bgImage.setLayoutParams(layoutParams);
            return;
        }
        // The bitmap is decoded here so its pixel width and height can drive the aspect-ratio
        // sizing below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.aisubtitle_backgroud);
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        bgImage.setImageBitmap(bitmap);
        // Posted so it runs after layout, when getWidth returns the real width instead of 0.
        bgImage.post(new Runnable() {
            @Override
            public void run() {
                // 图片按照原图宽高比缩放
                int width = bgImage.getWidth();
                ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                // Multiplies before dividing to keep integer precision. For example, width 1000
                // with a 720×405 bitmap gives 1000 × 405 / 720 = 562, truncated.
                layoutParams.height = width * bitmapHeight / bitmapWidth;
                bgImage.setLayoutParams(layoutParams);
            }
        });
    }
}
