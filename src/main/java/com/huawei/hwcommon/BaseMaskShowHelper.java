/*
 * Draws numbered labels over screen positions in an overlay window, with subclasses supplying each
 * element's label text and rectangle. start stores a weak Context and the WindowManager. show runs
 * check to resolve the context and prepare or detach the container, then addSuperscriptView fills
 * the container with one TextView per usable element, and doShow attaches it as an application
 * overlay. hide takes the labels and window down, and stop drops every reference. The three fields
 * are shared state, and show does nothing until start has supplied a context.
 */
package com.huawei.hwcommon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hwcommon.device.DeviceManager;
import com.huawei.hwcommon.util.DisplayUtil;
import com.huawei.voice.cs.R;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 *
 * MaskShowHelper
 *
 */
public abstract class BaseMaskShowHelper<T> {
    private static final String TAG = "MaskShowUtil";

    /**
     * Label text size for non-car packages; TextView.setTextSize(float) reads it as scaled pixels.
     */
    private static final int INDEX_TEXT_SIZE = 13;

    /**
     * Larger label text size used when DeviceManager reports an auto package.
     */
    private static final int LABEL_SIZE_HMS_FOR_CAR = 20;

    /**
     * Fetched in start, and again lazily in check or hide if null; stop sets it to null.
     */
    private WindowManager mWindowManager;

    /**
     * Weak reference to the overlay container; null until the first show after start, and rebuilt
     * whenever the referent has been collected.
     */
    private WeakReference<FrameLayout> mMaskView;

    /**
     * Weak reference to the Context passed to start; every label view and the container are
     * created from it.
     */
    private WeakReference<Context> mContext;

    /**
     * 添加列表属性对应的序号标签
     *
     * @param params 需要显示序号标签的元素列表
     */
    private void addSuperscriptView(List<T> params, Context context) {
        // check has already made mMaskView non-null, but its referent may be gone; a replacement
        // keeps the same click-to-hide listener and is stored back.
        FrameLayout maskLayout = mMaskView.get();
        if (maskLayout == null) {
            maskLayout = new FrameLayout(context);
            maskLayout.setOnClickListener((v) -> hide());
            mMaskView = new WeakReference<>(maskLayout);
        }
        // Drops the labels of any previous show so repeated calls do not stack them.
        maskLayout.removeAllViews();

        // Used below to shift labels up unless the device is an auto or HD package, e.g. a rect
        // top of 300 with a 24 px status bar gives topMargin 276.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        VoiceLogUtil.debugLongMessage(TAG, "statusBarHeight=" + statusBarHeight);
        Drawable drawable;
        // One background is loaded per show; getLabelView gives each label its own copy through
        // the drawable's constant state.
        if (DeviceManager.getInstance().isAutoPackage()) {
            drawable = ContextCompat.getDrawable(mContext.get(), R.drawable.shape_image_label_hms_for_car);
        } else {
            drawable = ContextCompat.getDrawable(mContext.get(), R.drawable.shape_image_label);
        }
        // An element is skipped when its text, view or rect is missing; because of this order,
        // getIndexRect is never called for elements without text.
        for (T param : params) {
            Optional<String> index = getIndexText(param);
            if (!index.isPresent()) {
                continue;
            }
            Optional<View> labelView = getLabelView(index.get(), drawable);
            if (!labelView.isPresent()) {
                continue;
            }
            Optional<Rect> labelRect = getIndexRect(param);
            if (!labelRect.isPresent()) {
                continue;
            }
            Rect labelRectValue = labelRect.get();
            VoiceLogUtil.debugLongMessage(TAG, "show Superscript rect: " + labelRectValue.toShortString());
            FrameLayout.LayoutParams labelParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the rect's left and top are used; the label wraps its content, so the rect's
            // width and height do not size it.
            labelParams.leftMargin = labelRectValue.left;
            boolean isFixedReportFlag = DeviceManager.getInstance().isAutoPackage()
                || DeviceManager.getInstance().isHdPackage();
            if (isFixedReportFlag) {
                labelParams.topMargin = labelRectValue.top;
            } else {
                labelParams.topMargin = labelRectValue.top - statusBarHeight;
            }
            maskLayout.addView(labelView.get(), labelParams);
        }
    }

    /**
     * Returns empty when start never ran or the context was collected. Otherwise it fills in the
     * WindowManager and creates the container on first use. On later calls it detaches the
     * container's window so that doShow can add it again, and it logs the IllegalArgumentException
     * WindowManager.removeView throws for a view that is not attached.
     */
    private Optional<Context> check() {
        if (mContext == null) {
            VoiceLogUtil.logError(TAG, "show mask error mContext == null");
            return Optional.empty();
        }
        Context context = mContext.get();
        if (context == null) {
            return Optional.empty();
        }
        if (mWindowManager == null) {
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                mWindowManager = (WindowManager) service;
            }
        }
        if (mMaskView == null) {
            FrameLayout container = new FrameLayout(context);
            container.setOnClickListener((v) -> hide());
            mMaskView = new WeakReference<>(container);
        } else {
            try {
                if ((mWindowManager != null) && (mMaskView.get() != null)) {
                    mWindowManager.removeView(mMaskView.get());
                }
            } catch (IllegalArgumentException ex) {
                VoiceLogUtil.logError(TAG, "show remove superscript WindowManager IllegalArgumentException!");
            }
        }
        return Optional.of(context);
    }

    /**
     * Without overlay permission it opens the system settings page for this package and returns
     * without attaching anything, so show must be called again once permission is granted.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    private void doShow(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (!Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        params.format = PixelFormat.RGBA_8888;
        // The window takes neither focus nor touches, so input goes to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowManager.addView(mMaskView.get(), params);
    }

    /**
     * Builds a centred label: black text at size 20 for auto packages, light grey at 13 otherwise.
     * It is empty only when start was never called.
     */
    private Optional<View> getLabelView(String value, Drawable labelBackground) {
        if (mContext == null) {
            return Optional.empty();
        }
        TextView textView = new TextView(mContext.get());
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        if (DeviceManager.getInstance().isAutoPackage()) {
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(LABEL_SIZE_HMS_FOR_CAR);
        } else {
            textView.setTextColor(Color.parseColor("#F2F2F2"));
            textView.setTextSize(INDEX_TEXT_SIZE);
        }
        if (labelBackground != null) {
            VoiceLogUtil.debugLongMessage(TAG, "index bg：width=" + labelBackground.getIntrinsicWidth() + " height="
                + labelBackground.getIntrinsicHeight());
            Drawable.ConstantState labelState = labelBackground.getConstantState();
            // newDrawable gives each label a separate instance so bounds set on one background do
            // not move the others; without a constant state, the original is shared.
            textView.setBackground(labelState != null ? labelState.newDrawable() : labelBackground);
        } else {
            VoiceLogUtil.logError(TAG, "no background drawable was found!");
        }
        return Optional.of(textView);
    }

    /**
     * 隐藏蒙层显示
     */
    public void hide() {
        // Does nothing before the first show or after stop. It also returns early when the
        // container was collected or is not attached, so calling it twice is harmless. Labels are
        // removed before the window itself.
        if (mMaskView == null) {
            return;
        }
        if (mWindowManager == null) {
            VoiceLogUtil.logError(TAG, "WindowManager is null!");
            if (mContext != null) {
                Object service = mContext.get().getSystemService(Context.WINDOW_SERVICE);
                if (service instanceof WindowManager) {
                    mWindowManager = (WindowManager) service;
                }
            }
        }
        FrameLayout container = mMaskView.get();
        if (container == null) {
            return;
        }
        if (!container.isAttachedToWindow()) {
            return;
        }
        container.removeAllViews();
        try {
            if (mWindowManager != null) {
                mWindowManager.removeView(container);
            }
        } catch (IllegalArgumentException ex) {
            VoiceLogUtil.logError(TAG, "remove superscript WindowManager IllegalArgumentException!");
        }
        VoiceLogUtil.logInfo(TAG, "remove superscript WindowManager");
    }

    /**
     * 展示蒙层序号图
     *
     * @param params 需要显示序号标签的元素列表
     */
    public void show(List<T> params) {
        // A null or empty list leaves any overlay that is already shown in place, because check is
        // not reached.
        if (params == null || params.isEmpty()) {
            return;
        }
        Optional<Context> optional = check();
        if (!optional.isPresent()) {
            VoiceLogUtil.logError(TAG, "show mask error viewInfo == null");
            return;
        }
        // 根据屏幕属性获取蒙层图标应该在的位置
        addSuperscriptView(params, optional.get());
        // The container is filled before it is attached, so it appears with all labels at once.
        doShow(optional.get());
    }

    /**
     * 初始化上下文和WindowManager
     *
     * @param context 上下文对象
     */
    public void start(Context context) {
        // A null context keeps any state from an earlier start.
        if (context == null) {
            VoiceLogUtil.logError(TAG, "init fail，context can not be null");
            return;
        }
        mContext = new WeakReference<>(context);
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            mWindowManager = (WindowManager) service;
        }
    }

    /**
     * 销毁资源
     */
    public void stop() {
        // Only drops references; a window still attached stays on screen, so hide has to run first
        // to remove it.
        if (mContext != null) {
            mContext.clear();
            mContext = null;
        }
        mWindowManager = null;
        if (mMaskView != null) {
            mMaskView.clear();
            mMaskView = null;
        }
    }

    /**
     * Rectangle whose left and top become the label's margins; empty skips the element.
     */
    public abstract Optional<Rect> getIndexRect(T param);

    /**
     * Label text for the element; empty skips it before any view is built.
     */
    public abstract Optional<String> getIndexText(T param);
}
