/*
 * Shows a rounded thumbnail of a suggested screenshot with a caption, hides it after five seconds
 * and opens a preview when it is tapped. The views are looked up in onCreateView.
 * showSuggestedScreenshot returns without effect when the fragment is detached or its views are
 * missing. A main-looper Handler and a single hideRunnable are shared by scheduleHide,
 * hideSuggestedScreenshot and onDestroy, so at most one hide is pending at a time. setDarkMode
 * swaps the background drawables and has to be called after the views exist.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;

public class SuggestScreenshotFragment extends Fragment {
    private static final String TAG = "SuggestScreenshotFragment";
    public View container;
    public RelativeLayout captionLayout;
    public ImageView screenshotView;
    public TextView captionView;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one stored instance because removeCallbacks matches by identity; a new method
     * reference each time would never cancel an earlier post.
     */
    public final Runnable hideRunnable = this::hideSuggestedScreenshot;

    /**
     * Has no null checks, so it must be called after onCreateView has set container and
     * captionLayout.
     */
    public void setDarkMode(boolean isDark) {
        if (isDark) {
            container.setBackgroundResource(R.drawable.layout_suggest_screenshot_bg_dark);
            captionLayout.setBackgroundResource(R.drawable.layout_suggest_screenshot_caption_bg_dark);
        } else {
            container.setBackgroundResource(R.drawable.layout_suggest_screenshot_bg);
            captionLayout.setBackgroundResource(R.drawable.layout_suggest_screenshot_caption_bg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggest_screenshot_fragment, container, false);
        this.container = view.findViewById(R.id.suggest_screenshot_container);
        this.captionLayout = view.findViewById(R.id.suggest_screenshot_rl);
        this.screenshotView = view.findViewById(R.id.suggest_screenshot);
        this.captionView = view.findViewById(R.id.suggest_screenshot_caption);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending hide so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(hideRunnable);
    }

    public void hideSuggestedScreenshot() {
        VaLog.info(TAG, "hideSuggestedScreenshot");
        // Cancels the countdown first, so a hide caused by a click or a direct call does not fire
        // again later.
        handler.removeCallbacks(hideRunnable);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void showSuggestedScreenshot(Uri uri) {
        VaLog.info(TAG, "showSuggestedScreenshot");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            VaLog.warn(TAG, "not added");
            return;
        }
        if (container == null || screenshotView == null) {
            return;
        }
        SuperFontSizeUtil.scaleTextSizeFromRes(captionView, R.dimen.emui_text_size_body3, 2.0f);
        try {
            // 6 dp is converted to pixels, e.g. 18 px at a density of 3. CenterCrop runs before
            // RoundedCorners so the corners are cut on the cropped image, and
            // ic_thumbnail_load_failed is shown if loading fails.
            int radius = VaUtils.dp2px(AppConfig.getAppContext(), 6.0f);
            Glide.with(activity).load(uri).transform(new CenterCrop(), new RoundedCorners(radius)).error(R.drawable
                .ic_thumbnail_load_failed).into(screenshotView);
        } catch (IllegalArgumentException e) {
            // A failed Glide setup is only logged; the container is still shown below.
            VaLog.error(TAG, "displayImage IllegalArgumentException");
        }
        container.setVisibility(View.VISIBLE);
        // The listener captures this call's activity and uri; each show replaces the listener from
        // the previous one.
        container.setOnClickListener(v -> onScreenshotClicked(activity, uri, v));
        // Every show restarts the five-second countdown, so a new screenshot gets its full display
        // time.
        scheduleHide();
    }

    public final void onScreenshotClicked(FragmentActivity activity, Uri uri, View view) {
        VaLog.info(TAG, "suggest screenshot clicked");
        // A new presenter is created for each click and is not kept.
        ImageProcessPresenterImpl imageProcessPresenter = new ImageProcessPresenterImpl(activity);
        imageProcessPresenter.jumpToPreviewActivityWithBitmap(activity, uri);
        hideSuggestedScreenshot();
    }

    public final void scheduleHide() {
        VaLog.info(TAG, "start screenshot disappear count down");
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000L);
    }
}
