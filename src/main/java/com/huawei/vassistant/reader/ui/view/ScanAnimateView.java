/*
 * Overlays a scanning animation on an Activity's content view. The constructor attaches an
 * ImageView holding a ScanDrawable, startScan runs the drawable, and stopScan stops it and
 * detaches the image. If the content view is not a FrameLayout, nothing is attached, the fields
 * stay null and both methods only log.
 */
package com.huawei.vassistant.reader.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.drawable.scan.ScanDrawable;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * Scan点扫效果的View
 */
public class ScanAnimateView {
    public ScanDrawable scanDrawable;
    public ImageView scanImage;
    public FrameLayout rootLayout;

    /**
     * 创建扫描View
     * @param activity 承载扫描View的Activity
     */
    public ScanAnimateView(Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        // Any other root leaves every field null, which is why startScan and stopScan check for
        // null.
        if (!(rootView instanceof FrameLayout)) {
            return;
        }

        rootLayout = (FrameLayout) rootView;
        scanDrawable = new ScanDrawable(rootLayout.getResources());
        scanImage = new ImageView(activity);
        scanImage.setImageDrawable(scanDrawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = VaUtils.dp2px(AppConfig.getAppContext(), -80.0F);

        // 上下边距各向外扩展80dp
        layoutParams.bottomMargin = VaUtils.dp2px(AppConfig.getAppContext(), -80.0F);
        scanImage.setLayoutParams(layoutParams);
        // Stretches the image horizontally by 10% on top of the vertical overflow set by the
        // margins.
        scanImage.setScaleX(1.1F);
        rootLayout.addView(scanImage);
    }

    /**
     * 开始扫描动画
     */
    public void startScan() {
        VaLog.d("ScanAnimateView", "startAnimation");
        // Skips the start while the drawable is already running.
        if (scanDrawable != null && !scanDrawable.isRunning()) {
            scanDrawable.start();
        }
    }

    /**
     * 停止扫描动画
     */
    public void stopScan() {
        VaLog.d("ScanAnimateView", "stopAnimation");
        if (scanDrawable != null) {
            scanDrawable.stop();
        }
        // Removes the image from the content view so the overlay no longer covers it once the
        // animation stops.
        if (rootLayout != null && scanImage != null) {
            rootLayout.removeView(scanImage);
        }
    }
}
