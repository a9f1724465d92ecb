/*
 * Captures the greeting card layout as a bitmap, keeping the region the image's drawable covers.
 * The constructor finds the card's child views under rootView and stores the original backgrounds
 * of the signature and content views. hideDecorations clears those backgrounds and hides the AI
 * button and signature icon, and restoreDecorations puts them back, so a caller can capture the
 * card without them. captureBitmap passes the layout, image and bottom extension views, plus the
 * image's drawable rectangle, to GreetingCardBitmapUtil.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

import huawei.android.widget.ImageView;

import java.util.Optional;

/**
 * 截屏辅助对象
 */
class GreetingCardDrawingHelper {
    public final View rootView;
    public final Context context;
    public final View layoutView;
    public final View signatureView;
    public final View contentView;
    public final View imageView;
    public final View bottomExtensionView;
    public final Drawable contentBackground;
    public final Drawable signatureBackground;

    /**
     * Every looked-up view must exist; a missing content or signature view throws
     * NullPointerException at getBackground. Backgrounds are saved here, before any clearing, so
     * restoreDecorations can bring them back.
     */
    public GreetingCardDrawingHelper(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        layoutView = rootView.findViewById(R.id.greeting_card_layout);
        signatureView = rootView.findViewById(R.id.greeting_card_signature);
        contentView = rootView.findViewById(R.id.greeting_card_content);
        imageView = rootView.findViewById(R.id.greeting_card_imageview);
        bottomExtensionView = rootView.findViewById(R.id.greeting_card_bottom_extension);
        contentBackground = contentView.getBackground();
        signatureBackground = signatureView.getBackground();
    }

    public static boolean isImageView(View v) {
        return v instanceof ImageView;
    }

    public static ImageView asImageView(View view) {
        return (ImageView) view;
    }

    public static boolean hasDrawable(ImageView imageView) {
        return imageView.getDrawable() != null;
    }

    /**
     * 获得卡片截屏
     *
     * @return bitmap
     */
    public Optional<Bitmap> captureBitmap() {
        // When the image view is not this ImageView type or has no drawable, the rectangle passed
        // on is null.
        return GreetingCardBitmapUtil.captureViewRegion(layoutView, imageView, bottomExtensionView, findImageRect(imageView).orElse(null));
    }

    /**
     * 根据图片ImageView获得图纯图片区域
     *
     * @param view imageView
     * @return 图片区域 optional
     */
    public final Optional<Rect> findImageRect(View view) {
        // Empty for a null view, a view of another type, or an ImageView with no drawable;
        // otherwise the rectangle from computeImageRect.
        return Optional.ofNullable(view)
                .filter(GreetingCardDrawingHelper::isImageView)
                .map(GreetingCardDrawingHelper::asImageView)
                .filter(GreetingCardDrawingHelper::hasDrawable)
                .map(this::computeImageRect);
    }

    @NonNull
    public final Rect computeImageRect(ImageView imageView) {
        float expandRatio = (float) imageView.getDrawable().getIntrinsicHeight() / imageView.getHeight();
        int expandWidth = (int) ((float) imageView.getDrawable().getIntrinsicWidth() / expandRatio);
        if (expandWidth > imageView.getWidth()) {
            VaLog.debug("GreetingCardDrawingHelp", "imageView width fills layout");
            float shrinkRatio = (float) imageView.getDrawable().getIntrinsicWidth() / imageView.getWidth();
            int resizedHeight = (int) ((float) imageView.getDrawable().getIntrinsicHeight() / shrinkRatio);
            int offsetVertical = (imageView.getHeight() - resizedHeight) / 2;
            return new Rect(0, offsetVertical, imageView.getWidth(), offsetVertical + resizedHeight);
        }
        VaLog.debug("GreetingCardDrawingHelp", "imageView height fills layout");
        int offsetHorizontal = (imageView.getWidth() - expandWidth) / 2;
        return new Rect(offsetHorizontal, 0, offsetHorizontal + expandWidth, imageView.getHeight());
    }

    /**
     * 隐藏不必要的装饰
     */
    public void hideDecorations() {
        clearBackground(signatureView);
        clearBackground(contentView);
        hideAiViews(rootView);
    }

    public final void hideAiViews(View root) {
        root.findViewById(R.id.greeting_card_ai_button).setVisibility(View.GONE);
        root.findViewById(R.id.signature_icon).setVisibility(View.GONE);
    }

    /**
     * Uses the transparent color resource as the background, so the view draws no background in
     * the capture.
     */
    public final void clearBackground(View view) {
        view.setBackground(AppCompatResources.getDrawable(context, R.color.transparent));
    }

    /**
     * 恢复不必要的装饰
     */
    public void restoreDecorations() {
        // Reapplies the backgrounds saved in the constructor and shows the AI button and signature
        // icon again.
        signatureView.setBackground(signatureBackground);
        contentView.setBackground(contentBackground);
        showAiViews(rootView);
    }

    public final void showAiViews(View root) {
        root.findViewById(R.id.greeting_card_ai_button).setVisibility(View.VISIBLE);
        root.findViewById(R.id.signature_icon).setVisibility(View.VISIBLE);
    }
}
