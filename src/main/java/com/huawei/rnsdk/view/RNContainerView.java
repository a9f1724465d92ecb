/*
 * Hosts a React Native root view for one bundle inside a FrameLayout. onCreate records the SDK and
 * bundle id, registers a scroll-state listener, installs a global-layout listener, asks the SDK to
 * load the bundle, and posts two 5-second timeouts on a main-looper handler. When the load
 * callback reports LOADED, onLoadCallback picks the matching ReactInstanceManager and loadRNView
 * mounts a fresh root view as the only child. The layout listener then sees rendered content,
 * cancels both timeouts and reports success; otherwise the timeouts report failures and may show
 * an error text. onDestroy cancels pending work, detaches listeners and unmounts the root view.
 */
package com.huawei.rnsdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.huawei.rnsdk.module.RNInstance;
import com.huawei.rnsdk.module.impl.RNSDK;
import com.huawei.rnsdk.module.listener.ScrollStateListener;
import com.huawei.rnsdk.module.listener.ScrollStateListenerManager;
import com.huawei.rnsdk.module.model.LoadState;
import com.huawei.rnsdk.module.model.RnBundle;
import com.huawei.rnsdk.nativemodel.model.LoadErrorReason;
import com.huawei.rnsdk.report.ReportManager;
import com.huawei.rnsdk.util.Logger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RNContainerView extends FrameLayout {
    private static final String TAG = "RNContainerView";

    /**
     * Created on the main looper in onCreate and set to null in onDestroy; both timeout runnables
     * are posted on it, so every user checks it for null.
     */
    private Handler handler;

    /**
     * Sees every touch event before normal dispatch.
     */
    private OnDispatchListener dispatchListener;

    /**
     * Render timeout: reports a render failure if the layout listener has not seen content within
     * 5 seconds.
     */
    private Runnable renderRunnable;

    /**
     * Load timeout: reports that the bundle did not load and may replace the content with the
     * error view.
     */
    private Runnable runnable;

    private RNSDK mRnsdk;

    private String bundleId;

    /**
     * Overwritten by every load callback and read by the load timeout to decide whether to show
     * the error view.
     */
    private int loadState = LoadState.NOT_LOADED;

    /**
     * Cleared once a load reports LOADED, so the load timeout no longer swaps in the error text
     * even if mounting later fails.
     */
    private boolean showErrorText = true;

    /**
     * Kept so that a repeated onCreate, the render timeout and onDestroy can remove the same
     * listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private ReactInstanceManager reactInstanceManager;

    /**
     * Written by the scroll listener from initListener or by the static setters; starts as not
     * scrollable, at top, not at bottom.
     */
    private boolean isRnScrollable;

    private boolean isRnAtTop = true;

    private boolean isRnAtBottom = false;

    /**
     * Set once by whichever comes first: the layout listener seeing content or the render timeout
     * firing.
     */
    private final AtomicBoolean hasRender = new AtomicBoolean(false);

    /**
     * Current root view; the previous one is unmounted before it is replaced or dropped.
     */
    private ReactRootRemoveActivityView mRNView;

    /**
     * Stops a load callback that arrives after onDestroy from mounting a view; onCreate resets it.
     */
    private boolean isDestroyed;

    public RNContainerView(Context context) {
        super(context);
    }

    public RNContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static forwarders let other code drive the private load callback and read or write private
     * fields of a given container.
     */
    public static void callLoadCallback(RNContainerView rnContainerView, long start,
        RNSDK rnsdk, RnBundle rnBundle, LoadFinishCallBack loadCallback, ReportManager reportManager,
        Map loadStateMap, int newState, boolean updateBundle) {
        rnContainerView.onLoadCallback(start, rnsdk, rnBundle, loadCallback, reportManager, loadStateMap, newState,
            updateBundle);
    }

    public static String getBundleId(RNContainerView rnContainerView) {
        return rnContainerView.bundleId;
    }

    public static Handler getHandler(RNContainerView rnContainerView) {
        return rnContainerView.handler;
    }

    public static AtomicBoolean getHasRender(RNContainerView rnContainerView) {
        return rnContainerView.hasRender;
    }

    public static Runnable getRenderRunnable(RNContainerView rnContainerView) {
        return rnContainerView.renderRunnable;
    }

    /**
     * Uses the update instance when updateFlag is true, else the regular one; returns null with a
     * log when that instance is missing.
     */
    private ReactInstanceManager getReactInstanceManager(@NonNull RNSDK rnsdk, boolean updateFlag) {
        RNInstance rnInstance = updateFlag ? rnsdk.getUpdateRNInstance() : rnsdk.getRnInstance();
        if (rnInstance != null) {
            return rnInstance.getReactInstanceManager();
        } else {
            Logger.e(TAG, "rnInstance is null");
        }
        return null;
    }

    public static Runnable getRunnable(RNContainerView rnContainerView) {
        return rnContainerView.runnable;
    }

    public static void setRnAtBottom(RNContainerView view, boolean atBottom) {
        view.isRnAtBottom = atBottom;
    }

    public static void setRnAtTop(RNContainerView view, boolean atTop) {
        view.isRnAtTop = atTop;
    }

    public static void setRnScrollable(RNContainerView view, boolean scrollable) {
        view.isRnScrollable = scrollable;
    }

    /**
     * Only a LOADED state on a live container mounts a view; other states just update loadState
     * for the load timeout.
     */
    private void onLoadCallback(long start, RNSDK rnsdk, RnBundle rnBundle, LoadFinishCallBack loadCallback,
        ReportManager reportManager, Map loadStateMap, int newState, boolean updateBundle) {
        Logger.i(TAG, "loadBusinessBundle callback newState: %s isUpgradeBundle: %s cost: %s", newState, updateBundle,
            System.currentTimeMillis() - start);
        loadState = newState;
        if (newState == LoadState.LOADED && !isDestroyed) {
            if (handler != null) {
                // Cancels only the load timeout; the render timeout stays pending until the layout
                // listener sees content.
                handler.removeCallbacks(this.runnable);
            }
            try {
                showErrorText = false;
                Logger.i(TAG, "loadBusinessBundle before getReactInstanceManager cost: %s",
                    System.currentTimeMillis() - start);
                reactInstanceManager = getReactInstanceManager(rnsdk, updateBundle);
                Logger.i(TAG, "loadBusinessBundle after getReactInstanceManager cost: %s",
                    System.currentTimeMillis() - start);
                loadRNView(rnsdk, rnBundle);
                Logger.i(TAG, "loadBusinessBundle after loadRNView cost: %s", System.currentTimeMillis() - start);
                // When no manager was found, loadRNView has already shown the error view and the
                // success callback is skipped.
                if (loadCallback != null && reactInstanceManager != null) {
                    loadCallback.onCallBackSuccess();
                }
            } catch (Exception exception) {
                Logger.e(TAG, "loadBusinessBundle error e:%s", exception.getMessage());
                // Any exception while mounting is reported as an unknown failure with the shared
                // start time.
                reportManager.reportMaintainEvent(LoadErrorReason.UNKNOWN, start, exception, loadStateMap, bundleId);
            }
        }
    }

    /**
     * Without a manager the error view replaces the content. Otherwise the old root is unmounted,
     * a new root is built on the application context and started with the component name and
     * launch options, then all children are removed and the root is added, so it is the only child
     * the layout listener inspects.
     */
    private void loadRNView(@NonNull RNSDK rnsdk, @NonNull RnBundle rnBundle) {
        if (reactInstanceManager == null) {
            Logger.e(TAG, "loadRNView error, reactInstanceManager is null");
            showErrorView(rnsdk.getApplication());
            return;
        }
        Logger.i(TAG, "loadBusinessBundle begin loadRNView");
        long start = System.currentTimeMillis();
        if (mRNView != null) {
            mRNView.unmountReactApplication();
        }
        mRNView = new ReactRootRemoveActivityView(rnsdk.getApplication());
        Logger.i(TAG, "loadBusinessBundle loadRNView after ReactRootRemoveActivityView  cost: %s",
            System.currentTimeMillis() - start);
        Logger.i(TAG, "startReactApplication mInstantName: %s componentName: %s", rnsdk.getInstanceName(),
            rnBundle.getComponentName());
        mRNView.startReactApplication(reactInstanceManager, rnBundle.getComponentName(), rnBundle.getLaunchOptions());
        Logger.i(TAG, "loadBusinessBundle loadRNView after startReactApplication  cost: %s",
            System.currentTimeMillis() - start);
        removeAllViews();
        Logger.i(TAG, "loadBusinessBundle loadRNView after removeAllViews  cost: %s",
            System.currentTimeMillis() - start);
        addView(mRNView);
        Logger.i(TAG, "loadBusinessBundle loadRNView after addView  cost: %s", System.currentTimeMillis() - start);
    }

    /**
     * Children are removed before the context check, so a null context leaves the container empty.
     */
    private void showErrorView(Context context) {
        removeAllViews();
        if (context == null) {
            Logger.e(TAG, "showErrorView error, context is null");
            return;
        }
        TextView errorView = new TextView(context);
        errorView.setText("please try later");
        addView(errorView);
    }

    /**
     * Before onCreate has stored an SDK, only the default dispatch runs; afterwards each existing
     * instance gets the new configuration.
     */
    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "dispatchConfigurationChanged");
        super.dispatchConfigurationChanged(newConfig);

        if (mRnsdk == null) {
            Logger.e(TAG, "dispatchConfigurationChanged rnsdk is null");
            return;
        }

        if (mRnsdk.getRnInstance() != null) {
            Logger.i(TAG, "dispatchConfigurationChanged rnInstance");
            mRnsdk.getRnInstance().onConfigurationChanged(newConfig);
        }

        if (mRnsdk.getUpdateRNInstance() != null) {
            Logger.i(TAG, "dispatchConfigurationChanged updateRNInstance");
            mRnsdk.getUpdateRNInstance().onConfigurationChanged(newConfig);
        }

        Logger.i(TAG, "dispatchConfigurationChanged width:%s, height:%s", getWidth(), getHeight());
    }

    /**
     * The listener's return value is ignored; the event always continues to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.onDispatch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registers under the current bundleId, so it must run after bundleId is set; onDestroy
     * unregisters with the same id.
     */
    public void initListener() {
        ScrollStateListenerManager.getInstance().registerListener(bundleId, new ScrollStateListener() {
            @Override
            public void updateScrollStates(boolean scrollable, boolean atTop, boolean atBottom) {
                isRnScrollable = scrollable;
                isRnAtTop = atTop;
                isRnAtBottom = atBottom;
            }
        });
    }

    public boolean isRnAtBottom() {
        return isRnAtBottom;
    }

    public boolean isRnAtTop() {
        return isRnAtTop;
    }

    public boolean isRnScrollable() {
        return isRnScrollable;
    }

    /**
     * Same as the three-argument onCreate with no load callback.
     */
    public void onCreate(@NonNull RNSDK rnsdk, @NonNull RnBundle rnBundle) {
        onCreate(rnsdk, rnBundle, null);
    }

    /**
     * isDestroyed is set first so a late load callback does nothing; clearing handler makes the
     * layout listener skip its removals.
     */
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        isDestroyed = true;
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(renderRunnable);
        }
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        removeAllViews();
        ScrollStateListenerManager.getInstance().unregisterListener(bundleId);
        if (mRNView != null) {
            mRNView.unmountReactApplication();
        }
        mRNView = null;
        handler = null;
    }

    /**
     * Forwards the host pause to React with no activity; does nothing until a load has set the
     * manager.
     */
    public void onPause() {
        Logger.i(TAG, "onPause");
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(null);
        } else {
            Logger.w(TAG, "reactInstanceManager is null");
        }
    }

    /**
     * Forwards the host resume the same way as onPause.
     */
    public void onResume() {
        Logger.i(TAG, "onResume");
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(null);
        } else {
            Logger.w(TAG, "reactInstanceManager is null");
        }
    }

    public void setCustomDispatchListener(OnDispatchListener listener) {
        dispatchListener = listener;
    }

    /**
     * Can be called again on the same view: it resets isDestroyed, replaces the layout listener
     * and posts new timeouts.
     */
    public void onCreate(@NonNull RNSDK rnsdk, @NonNull RnBundle rnBundle, LoadFinishCallBack loadCallback) {
        mRnsdk = rnsdk;
        isDestroyed = false;
        bundleId = rnBundle.getBundleId();
        initListener();
        try {
            // Returns after the scroll listener is registered but before any load or timeout is
            // started.
            if (TextUtils.isEmpty(rnBundle.getBundleId())) {
                Logger.e(TAG, "onCreate failed, bundleId is empty");
                return;
            }
            if (TextUtils.isEmpty(rnBundle.getComponentName())) {
                // 为空的时候取componentName=bundleId
                rnBundle.setComponentName(rnBundle.getBundleId());
            }
            Map loadStateMap = mRnsdk.getLoadManager().loadStatesMap;
            // One report manager, start time and state map are shared by every closure below, so
            // each report measures from the same start.
            ReportManager reportManager = new ReportManager();
            long start = System.currentTimeMillis();
            // Removes a listener left by an earlier onCreate so two listeners never report for the
            // same view.
            if (globalLayoutListener != null) {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            final RNContainerView containerView = this;
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Success needs the first child to be a ViewGroup with children, so the error
                    // TextView never counts as rendered.
                    if (containerView.getChildCount() <= 0) {
                        return;
                    }
                    View child = containerView.getChildAt(0);
                    if (!(child instanceof ViewGroup)) {
                        return;
                    }
                    if (((ViewGroup) child).getChildCount() > 0) {
                        // Stops listening, marks rendered and cancels both timeouts, so at most
                        // one OK report is sent per listener.
                        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        hasRender.set(true);
                        if (handler != null) {
                            handler.removeCallbacks(renderRunnable);
                            handler.removeCallbacks(runnable);
                        }
                        reportManager.reportMaintainEvent(LoadErrorReason.OK, start, "ok", loadStateMap, bundleId);
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            // The handler is only created after this call, which is why onLoadCallback checks it
            // for null.
            rnsdk.loadBusinessBundle(rnBundle, (newState, updateBundle) -> onLoadCallback(start, rnsdk, rnBundle,
                loadCallback, reportManager, loadStateMap, newState, updateBundle));
            handler = new Handler(Looper.getMainLooper());
            // Always reports the bundle as not loaded when it fires; the error view appears only
            // if no LOADED state arrived.
            runnable = () -> {
                Logger.i(TAG, "loadBusinessBundle showErrorText: %s loadState: %s, params: %s", showErrorText,
                    loadState, rnBundle.getLaunchOptions());
                reportManager.reportMaintainEvent(LoadErrorReason.BUNDLE_NOT_LOADED, start, "Timeout 5s", loadStateMap
                    , bundleId);
                if (showErrorText && loadState != LoadState.LOADED) {
                    showErrorView(rnsdk.getApplication());
                }
            };

            renderRunnable = () -> {
                // If the layout listener already marked the render, this does nothing; otherwise
                // it claims hasRender and stops the listener.
                if (!hasRender.get()) {
                    hasRender.set(true);
                    Logger.i(TAG, "renderRunnable loadBusinessBundle showErrorText: %s loadState: %s, params: %s",
                        showErrorText, loadState, rnBundle.getLaunchOptions());
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    reportManager.reportMaintainEvent(LoadErrorReason.JS_VIEW_RENDER_FAILED, start, "Timeout 5s",
                        loadStateMap, bundleId);
                }
            };

            // Both timeouts use 5000 ms; the render timeout is posted first.
            handler.postDelayed(renderRunnable, 5000L);
            // 5s 后如果数据还没有回来，说明加载超时了
            handler.postDelayed(runnable, 5000L);
        } catch (Exception e) {
            // Failures while starting the load are only logged; no timeout may have been posted.
            Logger.e(TAG, "onCreate error e:%s", e.getMessage());
        }
    }

    /**
     * Implementations see each touch event; the boolean they return is not used by
     * dispatchTouchEvent.
     */
    public interface OnDispatchListener {
        boolean onDispatch(MotionEvent ev);
    }
}
