/*
 * A progress button that mirrors the download state of one package and turns taps into download
 * actions. Setting a download request fixes the package and media package; attaching to a window
 * registers the button with the shared status manager, and detaching removes it. Status pushes
 * from the manager, a tap, or refreshStatus copy status and progress into fields and then redraw
 * through updateView on the main thread, which sets progress, text, colours, enabled state and the
 * cancel icon. The cancel icon is created lazily in the first paused status, and the button type
 * chooses between the main layout (whole button is the click target) and the secondary layout
 * (text view is the click target).
 */
package com.huawei.appgallery.agd.widget;

import static com.huawei.appgallery.agd.internal.support.log.AgdLog.LOG;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.huawei.appgallery.agd.AgdInitializer;
import com.huawei.appgallery.agd.BiReportHelper;
import com.huawei.appgallery.agd.ButtonStyleValidator;
import com.huawei.appgallery.agd.DownloadActions;
import com.huawei.appgallery.agd.DownloadButtonStyle;
import com.huawei.appgallery.agd.DrawableUtils;
import com.huawei.appgallery.agd.InstallResultConverter;
import com.huawei.appgallery.agd.R;
import com.huawei.appgallery.agd.api.ButtonType;
import com.huawei.appgallery.agd.api.IdleText;
import com.huawei.appgallery.agd.api.InstallResult;
import com.huawei.appgallery.agd.api.OnAppStatusChangedListener;
import com.huawei.appgallery.agd.download.status.DownloadStatusInfo;
import com.huawei.appgallery.agd.download.status.DownloadStatusListener;
import com.huawei.appgallery.agd.download.status.DownloadStatusManager;
import com.huawei.appmarket.service.externalservice.distribution.bireport.request.BiReportRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.uikit.hwresources.utils.AuxiliaryHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

/**
 * AgdDownloadButton, 含UI的下载模块对外口子
 *
 */
public class AgdDownloadButton extends HwProgressButton implements View.OnClickListener, DownloadStatusListener {
    /**
     * Factor for the cancel width: the paused layout is left alone while the space beside the
     * percentage text is at least twice the cancel icon's width.
     */
    private static final int PAUSED_WIDTH = 2;

    /**
     * Marks that no progress value is known; it is also passed to setProgress to clear the bar.
     */
    private static final int PROGRESS_VALUE_INVALID = -1;

    /**
     * Font scale at or above which applyPadding adds the large-font vertical padding, on Android Q
     * and later.
     */
    private static final float SMALL_FONT = 1.75f;

    /**
     * Per-instance log tag, made distinct by the identity hash so logs from several buttons can be
     * told apart.
     */
    public final String logTag = "AgdDownloadButton@" + Integer.toHexString(hashCode());

    /**
     * Package this button follows, taken from the download request; while it is empty no status
     * listener is registered and refreshStatus only redraws.
     */
    public String packageName;

    public String mediaPackage;

    /**
     * Last known status code copied from the status manager; 2 counts as paused for measuring and
     * for the cancel icon.
     */
    public int status = 0;

    /**
     * Last known progress, shown only when within 0..100; -1 until a value arrives.
     */
    public int progress = PROGRESS_VALUE_INVALID;

    @ButtonType
    public int buttonType = 1;

    @IdleText
    public int idleTextId = 1;

    public OnAppStatusChangedListener statusListener;

    /**
     * Built from the default type during field initialization and rebuilt by reloadStyle once the
     * XML attributes have been read.
     */
    public DownloadButtonStyle buttonStyle = ButtonStyleFactory.createStyle(getContext(), buttonType);

    public ButtonDimens buttonDimens = ButtonStyleFactory.createDimens(getContext(), buttonType);

    /**
     * Text size in pixels from XML or setCustomTextSize; 0 means the size from buttonDimens is
     * used.
     */
    public int customTextSize = 0;

    /**
     * Lets refreshStatus know whether it must register with the status manager itself.
     */
    public boolean isAttached = false;

    /**
     * Raised when the base class requests the progress drawable and consumed by
     * onRestoreInstanceState, which then redraws once.
     */
    public boolean needRefresh;

    /**
     * Source of package, media package and parameters for every download action; onClick does
     * nothing without it.
     */
    public StartDownloadV2IPCRequest downloadRequest;

    /**
     * Cancel icon, created lazily by addCancelView on the first paused status and afterwards only
     * shown or hidden.
     */
    public ImageView cancelView;

    /**
     * Main-thread handler used to deliver status callbacks to the app listener.
     */
    public Handler mainHandler;

    /**
     * Instantiates a new Agd download button.
     *
     * @param context the context
     */
    public AgdDownloadButton(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Agd download button.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public AgdDownloadButton(
        @NonNull Context context,
        AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Agd download button.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public AgdDownloadButton(
        @NonNull Context context,
        AttributeSet attrs,
        int defStyle
    ) {
        super(context, attrs, defStyle);
        // Attributes are read before reloadStyle so style and dimensions match the XML button type
        // instead of the field defaults.
        readAttributes(context, attrs);
        reloadStyle();
        // Every constructor path ends here, so the download library is initialized for any button
        // created from code or XML.
        AgdInitializer.init(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(@ButtonType int type) {
        // Same type: rebuilding style, dimensions and layout is skipped.
        if (buttonType == type) {
            return;
        }
        buttonType = type;
        // Rebuilds style and dimensions and re-applies layout, focus and click target for the new
        // type; text and colours change only on the next updateView.
        reloadStyle();
    }

    /**
     * Sets app status changed listener.
     *
     * @param listener the listener
     */
    public void setAppStatusChangedListener(OnAppStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * Sets idle text.
     *
     * @param idleText the idle text
     */
    public void setIdleText(@IdleText int idleText) {
        // Takes effect at the next updateView; nothing is redrawn here.
        idleTextId = idleText;
    }

    /**
     * Sets custom text size.
     *
     * @param textSize the text size
     */
    public void setCustomTextSize(int textSize) {
        customTextSize = textSize;
    }

    @Override
    public Drawable getProgressButtonDrawable(int visibility) {
        // The flag is raised even when the style supplies the drawable, so a later state restore
        // still redraws.
        needRefresh = true;
        if (buttonStyle != null) {
            // During the superclass constructor buttonStyle is still null, because field
            // initializers run only after it returns; in that case the base drawable is used.
            return buttonStyle.getProgressBackground().getDrawable();
        }

        return super.getProgressButtonDrawable(visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Registration needs a package; without one only attachment is recorded, and refreshStatus
        // registers later once a package is set.
        if (!TextUtils.isEmpty(packageName)) {
            LOG.i(logTag, "onAttachedToWindow|pkgName: " + packageName);
            DownloadStatusManager.getInstance().addListener(getContext(), this, packageName, mediaPackage);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        if (!TextUtils.isEmpty(packageName)) {
            LOG.i(logTag, "onDetachedFromWindow|pkgName: " + packageName);
            // Unregisters with the same package and media package pair that registration used.
            DownloadStatusManager.getInstance().removeListener(getContext(), this, packageName, mediaPackage);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Redraws from the cached status and progress only when the progress drawable was
        // requested since the last restore, then clears the flag.
        if (needRefresh) {
            updateView();
            needRefresh = false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width from the previous measure pass, read before super.onMeasure overwrites it.
        int originalWidth = getMeasuredWidth();
        boolean isPaused = isPausedStatus(status);
        // In paused status a width change means the earlier cancel-aware text layout may not fit,
        // so the text returns to centred wrap-content before measuring.
        if (isPaused && originalWidth != View.MeasureSpec.getSize(widthMeasureSpec)) {
            resetTextGravity();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the paused status shows the cancel icon, so every other status keeps the first
        // measurement.
        if (!isPaused) {
            return;
        }

        // The second pass needs a visible cancel icon and uses the width just measured.
        if (cancelView != null && cancelView.getVisibility() == View.VISIBLE) {
            originalWidth = getMeasuredWidth();
            Integer measureWidth = computeCancelWidth(
                View.MeasureSpec.getMode(widthMeasureSpec), originalWidth, cancelView.getMeasuredWidth());
            // A null result keeps the first measurement; otherwise the button is measured again at
            // exactly the returned width.
            if (measureWidth != null) {
                LOG.d(logTag, "originalWidth: " + originalWidth + " reMeasure: " + measureWidth);
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(measureWidth,
                    View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    @Nullable
    public final Integer computeCancelWidth(int mode, int parentWidth, int cancelWidth) {
        if (!isPausedStatus(status)) {
            return null;
        }

        HwTextView textView = getPercentage();
        View progressView = getProgressBar();
        if (progressView == null || textView == null) {
            return null;
        }

        int percentageWidth = textView.getMeasuredWidth();
        // A positive icon size from the style overrides the default cancel size from the
        // dimensions.
        int cancelSize = buttonStyle.getCancelIconSize() > 0
            ? buttonStyle.getCancelIconSize() : buttonDimens.getCancelSize();
        // An unmeasured cancel icon (width 0) falls back to the configured size.
        cancelWidth = cancelWidth > 0 ? cancelWidth : cancelSize;
        // Enough room for twice the cancel width beside the text: nothing changes.
        if (parentWidth - percentageWidth >= PAUSED_WIDTH * cancelWidth) {
            return null;
        }

        // 在度量前更新cancel间距
        if (isSecondaryType()) {
            // For the secondary type the text view's end padding is deducted from the width
            // reserved for the icon.
            cancelWidth -= textView.getPaddingEnd();
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            if (mode == View.MeasureSpec.EXACTLY) {
                // Exact width: the text's own width shrinks to what is left, never below 0, and
                // the parent width stays.
                layoutParams.width = Math.max(0, parentWidth - buttonDimens.getTextMargin() - cancelWidth);
                return parentWidth;
            } else {
                // 预计值，由于cancel可能在total以外部分
                return percentageWidth + buttonDimens.getTextMargin() + cancelWidth;
            }
        }
        // Without frame layout params nothing is changed, so the second pass repeats the first
        // width.
        return parentWidth;
    }

    /**
     * Gets app status.
     *
     * @return the app status
     */
    public InstallResult getAppStatus() {
        // An empty package yields code -1 without querying the manager.
        if (TextUtils.isEmpty(packageName)) {
            LOG.w(logTag, "getAppStatus, invalid pkgName.");
            return new InstallResult(-1, packageName);
        }

        // Reads the manager's cached status rather than this button's fields; a null conversion is
        // reported as code -1.
        InstallResult installResult = InstallResultConverter.convert(
            DownloadStatusManager.getInstance().getStatus(packageName), false);
        if (installResult == null) {
            LOG.w(logTag, "getAppStatus, invalid installResult.");
            return new InstallResult(-1, packageName);
        }

        LOG.i(logTag, "getAppStatus, pkgName: " + installResult.getPackageName()
                + " code: " + installResult.getCode());
        return installResult;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // Only throttled listeners are accepted, so each tap passes the time gap; any other
        // listener, including null, is ignored, which is why bindClickTarget clears through super.
        if (!(listener instanceof ClickThrottleListener)) {
            return;
        }
        super.setOnClickListener(listener);
    }

    @Override
    public void onStatusChange(@NonNull DownloadStatusInfo status,
                               boolean isFromCallback) {
        // Updates are ignored unless they name this button's package.
        if (packageName != null && packageName.equals(status.packageName)) {
            LOG.i(logTag, "button onStatusChang:" + status + "isFromCallback:" + isFromCallback);

            this.status = status.status;
            this.progress = status.progress;
            // The redraw reaches the main thread whichever thread delivered the change.
            refreshViewOnMain();
            // The app listener hears only changes that came from a callback.
            if (isFromCallback) {
                notifyStatusFromCallback(status);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // Both the cancel path and the main tap need the request's package.
        if (downloadRequest == null || TextUtils.isEmpty(downloadRequest.getPackageName())) {
            LOG.e(logTag, "request or pkg is null!!!");
            return;
        }

        // The cancel icon shares this listener through its throttle wrapper, so the clicked view
        // tells cancel apart from the main tap.
        if (view == cancelView) {
            DownloadActions.cancelDownload(getContext(),
                downloadRequest.getPackageName(), downloadRequest.getMediaPkg());
            if (statusListener != null) {
                LOG.i(logTag, "onUserCancel callback");
                statusListener.onUserCancel(downloadRequest);
            }
            return;
        }

        // The manager's status is read instead of the fields, which may lag; on a mismatch the
        // view is redrawn before acting.
        DownloadStatusInfo status = DownloadStatusManager.getInstance()
                .getStatus(downloadRequest.getPackageName());
        LOG.i(logTag, "button onClick, status = " + status);
        if ((status.status != this.status) || (status.progress != this.progress)) {
            LOG.i(logTag, "button and cache status not equal");
            this.status = status.status;
            this.progress = status.progress;
            refreshViewOnMain();
        }

        // Action follows the fresh status: 0, 5, 6 and 8 start a download, 1 pauses, 2 (paused)
        // resumes, 3 does nothing, 4 and 9 open the app; any other code is only logged.
        switch (status.status) {
            case 0:
            case 5:
            case 6:
            case 8:
                DownloadActions.startDownload(getContext(), downloadRequest);
                if (statusListener != null) {
                    LOG.i(logTag, "onUserDownload callback");
                    statusListener.onUserDownload(downloadRequest);
                }
                break;
            case 1:
                DownloadActions.pauseDownload(getContext(),
                    downloadRequest.getPackageName(), downloadRequest.getMediaPkg());
                if (statusListener != null) {
                    LOG.i(logTag, "onUserPause callback");
                    statusListener.onUserPause(downloadRequest);
                }
                break;
            case 2:
                DownloadActions.resumeDownload(getContext(),
                    downloadRequest.getPackageName(), downloadRequest.getMediaPkg(),
                    downloadRequest.getSupportFunction());
                if (statusListener != null) {
                    LOG.i(logTag, "onUserResume callback");
                    statusListener.onUserResume(downloadRequest);
                }
                break;
            case 3:
                break;
            case 4:
            case 9:
                DownloadActions.openApp(getContext(),
                    downloadRequest.getPackageName(), downloadRequest.getMediaPkg());
                if (statusListener != null) {
                    LOG.i(logTag, "onUserOpen callback");
                    statusListener.onUserOpen(downloadRequest);
                }
                break;
            default:
                LOG.w(logTag, "button status:" + status.status);
        }
    }

    /**
     * Reads type, idle text and custom text size from XML, the theme attribute or the default
     * style; on failure the error is logged and fields not yet read keep their values.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return;
        }

        TypedArray ta = null;
        try {
            ta = theme.obtainStyledAttributes(attrs, R.styleable.AgdDownloadButton,
                R.attr.agdDownloadButtonStyle, R.style.AGD_Widget_AgdDownloadButton_Normal);
            buttonType = ta.getInt(R.styleable.AgdDownloadButton_agdDownloadButtonType, 1);
            idleTextId = ta.getInt(R.styleable.AgdDownloadButton_agdDownloadButtonIdleText, 1);
            customTextSize = ta.getDimensionPixelSize(
                R.styleable.AgdDownloadButton_agdDownloadButtonTextSize, 0);
        } catch (Throwable t) { // Ensuring there is no stop caused by abnormal.
            LOG.e(logTag, "initAttribute error: " + t.getMessage());
        } finally {
            // The TypedArray is recycled on every path, including after a failure.
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Get download button type.
     *
     * @return type of download button
     */
    public int getType() {
        return buttonType;
    }

    /**
     * Get download button idle text id.
     *
     * @return text id of download button
     */
    @IdleText
    public int getIdleText() {
        return idleTextId;
    }

    /**
     * Both style and dimensions are rebuilt for the current type, so a style set through
     * setAgdDownloadButtonStyle is replaced.
     */
    public final void reloadStyle() {
        LOG.d(logTag, "init type: " + buttonType);
        buttonStyle = ButtonStyleFactory.createStyle(getContext(), buttonType);
        buttonDimens = ButtonStyleFactory.createDimens(getContext(), buttonType);
        refreshLayout();
    }

    public final boolean isPausedStatus(int status) {
        // Status 2 is the only paused status; it drives the cancel icon and the paused measuring.
        return status == 2;
    }

    public final void refreshViewOnMain() {
        // On the main thread the redraw is immediate; elsewhere it is posted to this view's queue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateView();
        } else {
            post(() -> updateView());
        }
    }

    /**
     * Conversion and its null check run on the calling thread; only the listener call is posted to
     * the main thread.
     */
    public final void notifyStatusFromCallback(DownloadStatusInfo statusInfo) {
        if (statusListener == null) {
            return;
        }
        InstallResult installResult = InstallResultConverter.convert(statusInfo, true);
        if (installResult != null) {
            // A missing handler is created on the main looper before posting.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> notifyStatusChanged(installResult));
        }

    }

    /**
     * 通知安装状态
     */
    public final void notifyStatusChanged(InstallResult installResult) {
        if (statusListener != null) {
            statusListener.onStatusChanged(installResult, downloadRequest);
        }
    }

    /**
     * 根据当前状态刷新按钮显示
     */
    @UiThread
    public final void updateView() {
        // Rebuilds the style when absent so getStatusStyle below has a source.
        if (buttonStyle == null) {
            buttonStyle = ButtonStyleFactory.createStyle(getContext(), buttonType);
        }

        LOG.d(logTag, "refreshView, status: " + status + ", percent:" + progress);
        DownloadButtonStyle.StatusStyle buttonConfig = buttonStyle.getStatusStyle(status);
        // Progress shows only for statuses 1 and 2 with a known value; otherwise the progress
        // cache is reset and the bar set to -1.
        if (!isProgressValid()) {
            // 清理掉进度缓存
            resetUpdate();
            setProgress(PROGRESS_VALUE_INVALID);
        } else if (progress > 100 || progress < 0) {
            setProgress(0);
        } else {
            incrementProgressBy(0);
            setProgress(progress);
        }

        // Text depends on status, progress and idle text id, and also serves as the accessibility
        // description.
        CharSequence text = ButtonStyleFactory.getStatusText(getContext(), status, progress, idleTextId);
        setText(text);
        setContentDescription(text);
        // The cancel icon is handled before setEnabled, so a newly created icon also gets the
        // enabled state and alpha.
        updateCancelView();
        // Custom size wins when positive; otherwise the type's default text size is used.
        setButtonTextSize(customTextSize > 0 ? customTextSize : buttonDimens.getTextSize());
        setButtonDrawable(buttonConfig.getDrawable());
        setButtonTextColor(buttonConfig.getTextColor());
        // Enabled state comes last; setEnabled also dims the cancel icon and sets the text view's
        // state.
        setEnabled(buttonConfig.isEnabled());
    }

    public final boolean isProgressValid() {
        return (status == 2 || status == 1)
            && progress != PROGRESS_VALUE_INVALID;
    }

    /**
     * Undoes computeCancelWidth's start gravity and fixed width; it returns early when already
     * centred, avoiding a needless layout request.
     */
    public final void resetTextGravity() {
        View view = getPercentage();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            if (frameLayoutParams.gravity == Gravity.CENTER) {
                return;
            }
            frameLayoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Creation happens only in paused status; afterwards the icon is toggled between visible and
     * gone, and leaving pause recentres the text.
     */
    public final void updateCancelView() {
        boolean isPaused = isPausedStatus(status);
        if (isPaused) {
            addCancelView();
        }

        if (cancelView == null) {
            return;
        }
        if (isPaused) {
            refreshCancelView();
        } else {
            resetTextGravity();
        }
        cancelView.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon is added only to a FrameLayout first child, at the end edge and vertically centred;
     * otherwise cancelView stays null and updateCancelView does nothing.
     */
    private void addCancelView() {
        if (cancelView != null) {
            return;
        }

        if (buttonStyle == null) {
            return;
        }

        View childView = getChildAt(0);
        if (!(childView instanceof FrameLayout)) {
            return;
        }
        LOG.d(logTag, "initCancelView, type: " + buttonType);
        cancelView = new AgdCancelView(getContext());
        cancelView.setFocusable(true);
        cancelView.setOnFocusChangeListener(this::onCancelFocusChange);
        cancelView.setContentDescription(getContext().getString(R.string.agd_download_button_cancel));
        cancelView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cancelView.setId(R.id.agddownloadbutton_cancel_id);
        // Taps go through a throttled wrapper around this button, so onClick receives the cancel
        // view and cancels the download.
        cancelView.setOnClickListener(new ClickThrottleListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // applyCancelStyle runs before addView, when the icon has no layout params yet, so its
        // margin step is skipped and the margins set here are the ones used.
        setCancelSafeMargin(layoutParams);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        applyCancelStyle();
        ((FrameLayout) childView).addView(cancelView, layoutParams);
    }

    /**
     * Only one of the main target and the cancel icon is focusable at a time: while the icon holds
     * focus, the text view (secondary) or the whole button (main) is not focusable.
     */
    public final void onCancelFocusChange(View v, boolean hasFocus) {
        if (isSecondaryType()) {
            getPercentage().setFocusable(!hasFocus);
        } else {
            setFocusable(!hasFocus);
        }
    }

    public final void applyCancelStyle() {
        if (cancelView == null) {
            return;
        }

        // Focus moving right or down from the current click target goes to the cancel icon.
        if (isSecondaryType() && getPercentage() != null) {
            getPercentage().setNextFocusRightId(R.id.agddownloadbutton_cancel_id);
            getPercentage().setNextFocusDownId(R.id.agddownloadbutton_cancel_id);
        } else {
            setNextFocusRightId(R.id.agddownloadbutton_cancel_id);
            setNextFocusDownId(R.id.agddownloadbutton_cancel_id);
        }

        ViewGroup.LayoutParams layoutParams = cancelView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            setCancelSafeMargin((ViewGroup.MarginLayoutParams) layoutParams);
        }
        cancelView.setBackground(ContextCompat.getDrawable(getContext(),
            R.drawable.agddownloadbutton_close_selector_bg));
        cancelView.setImageDrawable(DrawableUtils.tint(getContext(), buttonDimens.getCancelIcon(),
            ContextCompat.getColor(getContext(), R.color.agd_downloadbutton_cancel_color)));
    }

    /**
     * 留给子类实现刷新cancel view差异化样式
     */
    public void onRefreshCancelView(@NonNull ImageView view) {
    }

    /**
     * Applies a custom icon from the style when present; the size is square, using the style size
     * if positive, else the default cancel size, and then the subclass hook runs.
     */
    public final void refreshCancelView() {
        if (buttonStyle == null || cancelView == null) {
            LOG.e(logTag, "refreshCustomCancelView, buttonStyle or cancelView " + " is invalid.");
            return;
        }

        Drawable customIcon = buttonStyle.getCancelIcon();
        if (customIcon != null) {
            cancelView.setImageDrawable(customIcon);
        }

        int iconSize = buttonStyle.getCancelIconSize();
        ViewGroup.LayoutParams layoutParams = cancelView.getLayoutParams();
        // Icon not yet attached to a parent: size and subclass hook are skipped.
        if (layoutParams == null) {
            return;
        }
        if (iconSize > 0) {
            layoutParams.width = iconSize;
        } else {
            // 默认宽度
            layoutParams.width = buttonDimens.getCancelSize();
            iconSize = buttonDimens.getCancelSize();
        }
        layoutParams.height = iconSize;
        cancelView.setLayoutParams(layoutParams);
        onRefreshCancelView(cancelView);
    }

    /**
     * Refresh status.
     */
    public void refreshStatus() {
        // Without a package the view is redrawn from the current fields only; no listener, status
        // read or report.
        if (TextUtils.isEmpty(packageName)) {
            LOG.w(logTag, "refreshStatus called, pkg is empty!!!");
            updateView();
            return;
        }
        LOG.i(logTag, "refreshStatus called, pkg = " + packageName);
        // Registers when attached, because setStartDownloadV2IPCRequest removes the old package's
        // listener without adding the new one.
        if (isAttached) {
            LOG.i(logTag, "refreshStatus| isAttached, need addListener");
            DownloadStatusManager.getInstance().addListener(getContext(), this, packageName, mediaPackage);
        }
        DownloadStatusInfo status = DownloadStatusManager.getInstance().getStatus(packageName);
        this.status = status.status;
        this.progress = status.progress;
        refreshViewOnMain();

        // bi上报
        reportBiEvent();
    }

    /**
     * Each refreshStatus with a package sends one such report built from the current package and
     * the request's media package and download params.
     */
    public final void reportBiEvent() {
        BiReportRequest biRequest = new BiReportRequest();
        biRequest.setmPackageName(packageName);
        biRequest.setMediaPkg(downloadRequest.getMediaPkg());
        biRequest.setmCallType("AGDSDK"); // 固定值
        biRequest.setmRequestType(8);
        biRequest.setDownloadParams(downloadRequest.getDownloadParams());
        BiReportHelper.report(getContext(), biRequest);
    }

    /**
     * Sets start download request.
     *
     * @param request the request
     */
    public void setStartDownloadV2IPCRequest(StartDownloadV2IPCRequest request) {
        // A null request clears downloadRequest but leaves the package fields and listener
        // registration unchanged.
        downloadRequest = request;
        if (downloadRequest != null) {
            // The old package's listener is removed before switching; the new one is added only by
            // refreshStatus or the next attach.
            if (!TextUtils.isEmpty(packageName)) {
                LOG.i(logTag, "pkgName has changed,oldPkgName: " + packageName
                    + ", newPkgName: " + downloadRequest.getPackageName());
                DownloadStatusManager.getInstance().removeListener(getContext(), this, packageName, mediaPackage);
            }
            packageName = downloadRequest.getPackageName();
            mediaPackage = downloadRequest.getMediaPkg();
        }
    }

    /**
     * 下载按钮样式修改或更新
     */
    public void setAgdDownloadButtonStyle(DownloadButtonStyle style) {
        // An invalid style is rejected and the current style kept.
        if (!ButtonStyleValidator.isValid(style)) {
            LOG.w(logTag, "set button style is invalid.");
            return;
        }
        buttonStyle = style;
        // Only backgrounds change now; status drawables and colours from the new style apply on
        // the next updateView.
        updateBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (cancelView != null) {
            cancelView.setEnabled(enabled);
            // A disabled cancel icon is drawn at 40% opacity.
            cancelView.setAlpha(enabled ? 1.0f : 0.4f);
        }
        if (getPercentage() != null) {
            // The main type keeps the text view always enabled; only the secondary type, where the
            // text view takes the clicks, follows the flag.
            getPercentage().setEnabled(!isSecondaryType() || enabled);
        }
    }

    public final boolean isSecondaryType() {
        return 2 == buttonType;
    }

    /**
     * Secondary type: both base backgrounds become transparent and the button background moves to
     * the text view. Main type: button and progress backgrounds go to the base view, null ones
     * skipped, and the text view gets no background.
     */
    private void updateBackground() {
        View view = getPercentage();
        if (view == null) {
            return;
        }

        Drawable drawable = null;
        if (isSecondaryType()) {
            setProgressButtonBackgroundDrawable(new ColorDrawable(0));
            setProgressBarBackgroundDrawable(new ColorDrawable(0));
            drawable = buttonStyle.getButtonBackground().getDrawable();
        } else {
            drawable = buttonStyle.getButtonBackground().getDrawable();
            if (drawable != null) {
                setProgressButtonBackgroundDrawable(drawable);
            }
            drawable = buttonStyle.getProgressBackground().getDrawable();
            if (drawable != null) {
                setProgressBarBackgroundDrawable(drawable);
                // Writes the base class's current progress background back into the style, so
                // getProgressButtonDrawable returns that same drawable.
                buttonStyle.getProgressBackground().setDrawable(getProgressBarBackgroundDrawable());
            }
            drawable = null;
        }
        view.setBackground(drawable);
    }

    private void setText(CharSequence charSequence) {
        if (getPercentage() != null) {
            getPercentage().setText(charSequence);
        }
    }

    /**
     * A null drawable keeps the previous one; the secondary type paints the text view, the main
     * type the progress bar.
     */
    private void setButtonDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (isSecondaryType() && getPercentage() != null) {
            getPercentage().setBackground(drawable);
        } else if (getProgressBar() != null) {
            getProgressBar().setProgressDrawable(drawable);
        }
    }

    /**
     * Colour 0 is treated as unset; the colour is applied only when it differs from the current
     * one.
     */
    private void setButtonTextColor(int color) {
        if (color == 0) {
            return;
        }

        if (getPercentage() != null && getPercentage().getCurrentTextColor() != color) {
            getPercentage().setTextColor(color);
        }
    }

    private void setButtonTextSize(int size) {
        // A size of 0 is treated as unset and leaves the text size unchanged.
        if (size == 0) {
            return;
        }

        if (getPercentage() != null) {
            getPercentage().setAutoTextSize(0, size);
        }
    }

    /**
     * Applies the type-dependent layout and does nothing unless context, text view and progress
     * bar all exist; progress and text gravity are reset first so no paused-state width survives a
     * type change.
     */
    public final void refreshLayout() {
        HwTextView view = getPercentage();
        View progress = getProgressBar();
        Context context = getContext();
        if (context == null || view == null || progress == null) {
            return;
        }
        // The progress bar is hidden from accessibility, leaving the text view's description as
        // what is announced.
        progress.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        resetUpdate();
        resetTextGravity();

        view.setMinHeight(buttonDimens.getMinHeight());
        updateBackground();
        setCornerRadius(buttonDimens.getCornerRadius());
        applyMargins(view);

        // The secondary type hides the progress bar; its status drawable is painted on the text
        // view by setButtonDrawable instead.
        progress.setVisibility(isSecondaryType() ? View.GONE : View.VISIBLE);
        applyPadding(view);
        // Must follow every type change, since the click target differs between the two types.
        bindClickTarget(view);

        if (cancelView != null) {
            applyCancelStyle();
        }
    }

    public final void applyMargins(@NonNull HwTextView textView) {
        // 主按钮左右间距是镜像的
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(buttonDimens.getTextMargin());
            marginLayoutParams.setMarginEnd(buttonDimens.getTextMargin());
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Main: the whole button is focusable and clickable, the text view neither. Secondary: the
     * text view takes focus and clicks, and the button's own listener is cleared through super
     * because the override ignores null.
     */
    public final void bindClickTarget(@NonNull HwTextView view) {
        // 更新后点击目标发生变更(取决于带入次按钮还是主按钮类型)
        if (isSecondaryType()) {
            setFocusable(false);
            view.setFocusable(true);
            view.setOnClickListener(new ClickThrottleListener(this));
            super.setOnClickListener(null);
        } else {
            view.setFocusable(false);
            setFocusable(true);
            setOnClickListener(new ClickThrottleListener(this));
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    public final void applyPadding(HwTextView view) {
        // Horizontal padding applies only to the secondary type. Example: on Android Q or later
        // with font scale 2.0 (at least 1.75) the vertical padding is the large-font padding; at
        // 1.0 it is 0.
        int padding = isSecondaryType() ? getResources().getDimensionPixelOffset(
            R.dimen.agd_downloadbutton_text_padding) : 0;
        int paddingVertical = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && Float.compare(AuxiliaryHelper.getFontSize(getContext()), SMALL_FONT) >= 0) {
            paddingVertical = buttonDimens.getLargeFontPadding();
        }
        view.setPadding(padding, paddingVertical, padding, paddingVertical);
    }

    private void setCancelSafeMargin(ViewGroup.MarginLayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }

        // The main type insets the icon by the cancel margin at end, top and bottom; the secondary
        // type uses no margin.
        int margin = isSecondaryType() ? 0 :
            getResources().getDimensionPixelSize(R.dimen.agd_downloadbutton_cancel_margin);
        layoutParams.setMarginEnd(margin);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
    }

    /**
     * Agd ClickThrottleListener
     *
     */
    public static final class ClickThrottleListener implements View.OnClickListener {
        /**
         * 点击事件跨时差
         */
        private static final long CLICK_DEFAULT_GAP = 650L;

        /**
         * Wrapped target; when null every tap is dropped.
         */
        public final View.OnClickListener listener;

        /**
         * Time of the last forwarded tap in milliseconds; starting at 0 lets the first tap
         * through.
         */
        public long lastClickTime = 0L;

        /**
         * Instantiates a new Click throttle listener.
         *
         * @param listener the listener
         */
        public ClickThrottleListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Forwards only when more than 650 ms passed since the last forwarded tap; dropped
            // taps do not move lastClickTime. Example: taps at 1000 and 1500 forward only the
            // first, a tap at 1700 passes (700 > 650). Separate instances throttle the button and
            // cancel icon independently.
            if (Math.abs(currentTime - lastClickTime) > CLICK_DEFAULT_GAP && listener != null) {
                lastClickTime = currentTime;
                listener.onClick(v);
            }
        }
    }
}
